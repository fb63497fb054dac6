/*
 * Process-wide ad settings held in mutable static fields. vipUnlocked and adMode steer the gating
 * in BaseActivity and BaseFragment, and the app and slot IDs are reached through plain getters and
 * setters.
 */
package com.melleren.mind.map.base;

/**
 * 广告ID
 */
public class AppConfig {
    /**
     * Zero turns off the extra interstitial in showAdIfFree and showBannerAd; any other value
     * turns it on.
     */
    public static int adMode = 0;

    private static String appId = "YOUR_APP_ID";

    /**
     * When true, banners and interstitials are skipped, and checkLoginAndVip routes by login and
     * VIP status instead of showing the ad page.
     */
    public static boolean vipUnlocked = false;

    public static int splashDelay = 8;
    public static int splashCounter = 0;

    public static int bannerDelay = 8;
    public static int bannerCounter = 0;

    public static boolean adEnabled = true;

    private static String thirdSlotId = "YOUR_SLOT_ID_3";
    private static String secondSlotId = "YOUR_SLOT_ID_2";
    private static String secondaryId = "YOUR_SLOT_ID_0";
    private static String firstSlotId = "YOUR_SLOT_ID_1";

    public static String getAppId() {
        return appId;
    }

    public static String getThirdSlotId() {
        return thirdSlotId;
    }

    public static String getSecondSlotId() {
        return secondSlotId;
    }

    public static String getSecondaryId() {
        return secondaryId;
    }

    public static String getFirstSlotId() {
        return firstSlotId;
    }

    public static void setAppId(String appId) {
        AppConfig.appId = appId;
    }

    public static void setThirdSlotId(String thirdSlotId) {
        AppConfig.thirdSlotId = thirdSlotId;
    }

    public static void setSecondSlotId(String secondSlotId) {
        AppConfig.secondSlotId = secondSlotId;
    }

    public static void setSecondaryId(String secondaryId) {
        AppConfig.secondaryId = secondaryId;
    }

    public static void setFirstSlotId(String firstSlotId) {
        AppConfig.firstSlotId = firstSlotId;
    }

}
