/*
 * Stand-in for the share SDK: keeps the app key and each platform's keys.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
    private static String appKey;
    private static final HashMap<String, Platform> platforms = new HashMap<>();

    /**
     * Only stores the key and ignores the context, so nothing is registered as the real SDK would.
     */
    public static void initSDK(Context context, String key) {
        appKey = key;
    }

    public static synchronized void setPlatformDevInfo(String name, HashMap<String, Object> info) {
        getPlatform(name).setDevInfo(info);
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
