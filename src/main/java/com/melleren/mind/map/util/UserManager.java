/*
 * getInstance builds a new manager on each call, and each one reads the stored JSON, so it sees
 * the latest saved user. saveUser and logout update both the field and storage; apply writes to
 * disk in the background.
 */
package com.melleren.mind.map.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.melleren.mind.map.App;
import com.melleren.mind.map.loginAndVip.model.User;

/**
 * 当前登录用户，以 JSON 存在 SharedPreferences 中，重启后仍在
 */
public class UserManager {
    private static final String KEY_USER = "user";
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private User user;

    /**
     * App.getContext() must already be set, so this only works after App.onCreate.
     */
    private UserManager() {
        prefs = App.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_USER, null);
        if (json != null) {
            user = gson.fromJson(json, User.class);
        }
    }

    /**
     * 每次从存储读取，始终对应当前应用
     */
    public static UserManager getInstance() {
        return new UserManager();
    }

    public boolean isLogin() {
        return user != null;
    }

    public boolean isVip() {
        // An isVip of 1 means VIP; with no user logged in the result is false.
        return user != null && user.getIsVip() == 1;
    }

    public User getUser() {
        return user;
    }

    public void saveUser(User user) {
        this.user = user;
        prefs.edit().putString(KEY_USER, gson.toJson(user)).apply();
    }

    public void logout() {
        user = null;
        prefs.edit().remove(KEY_USER).apply();
    }
}
