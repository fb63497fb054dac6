/*
 * A memo record saved through LitePal, which maps its private fields to table columns; the date
 * and time parts are kept as separate strings rather than one timestamp, so whoever creates a memo
 * must fill each part. Being Serializable, it can be passed in an Intent or Bundle.
 */
package com.melleren.mind.map.entity;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * 备忘录，经 LitePal 保存
 */
public class Memorandum extends LitePalSupport implements Serializable {

    private long id;

    private String content;

    /**
     * Day of month, weekday, year-month and time of day are each plain text; nothing here checks
     * or parses their format.
     */
    private String dayOfMonth;

    private String dayOfWeek;

    private String yearAndMonth;

    private String timeOfDay;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(String dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getYearAndMonth() {
        return yearAndMonth;
    }

    public void setYearAndMonth(String yearAndMonth) {
        this.yearAndMonth = yearAndMonth;
    }

    public String getTimeOfDay() {
        return timeOfDay;
    }

    public void setTimeOfDay(String timeOfDay) {
        this.timeOfDay = timeOfDay;
    }
}
