/*
 * Process-wide flags kept in mutable static fields: ads start enabled and are switched off by a
 * saved purchase, and VersionChecker fills the update fields.
 */
package com.valdavio.telugudevotionalsongs.utils;

public class AppState {
    public static boolean isLoggedIn;
    public static boolean isInAppPurchased;
    public static boolean isAppRunning;
    public static boolean isUpdateRequired;
    public static boolean showBannerAd = true;
    public static boolean showInterstitialAd = true;
    public static boolean showNativeAd = true;
    public static String latestVersionCode = "";
    public static String updateUrl = "";
}
