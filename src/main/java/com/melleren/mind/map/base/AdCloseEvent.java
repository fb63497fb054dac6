package com.melleren.mind.map.base;

/**
 * 广告页面关闭事件
 *
 */
public class AdCloseEvent {
}
