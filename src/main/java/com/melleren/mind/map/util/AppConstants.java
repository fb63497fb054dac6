/*
 * Keeps the support contact in qq and reads the server URL from a system property on each call,
 * falling back to a local address when the property is not set.
 */
package com.melleren.mind.map.util;

/**
 * 客服联系方式与服务器地址
 */
public class AppConstants {
    public static final String qq = "support@mail.example";

    /**
     * 账号服务器地址：系统属性 mindmap.server，未设置时用本机
     */
    public static String getServerUrl() {
        return System.getProperty("mindmap.server", "http://127.0.0.1:8080/");
    }
}
