/*
 * Holds the running Application in a static field reached through getContext, which stays null
 * until onCreate runs; onCreate also initializes LitePal and passes the server address to
 * r.setBaseUrl.
 */
package com.melleren.mind.map;

import android.app.Application;

import com.melleren.mind.map.util.AppConstants;

import java.io.File;

import k.f.i.r;

import org.litepal.LitePal;

/**
 * 应用入口：初始化数据库与网络请求地址
 */
public class App extends Application {
    private static App instance;

    public static App getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
        r.setBaseUrl(AppConstants.getServerUrl());
    }

    /**
     * 录音和分享图片存放的目录
     */
    public String getStoragePath() {
        File dir = getExternalFilesDir(null);
        // getExternalFilesDir gives null when external storage is unavailable, so the internal
        // files directory is used instead.
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
