/*
 * Reads facts about the running app from a Context: its package info, version code and name, and a
 * channel string taken from an entry name inside the installed APK; it also copies text to the
 * clipboard. Package info is looked up once and kept in a static field, and both version getters
 * read through it, so the first successful lookup serves every later call. Failures are caught and
 * printed, and callers get null, 0, an empty string or false instead of an exception.
 */
package com.frame.mhy.taolumodule.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 与Context相关的一些工具方法
 */
public class CtxUtil {

    /**
     * Static cache filled by the first successful lookup; while lookups fail it stays null, and
     * the next call tries again.
     */
    private static PackageInfo sPkgInfo = null;

    /**
     * ctx matters only while the cache is empty; once the cache is filled, the cached info is
     * returned even for a null ctx.
     */
    public static PackageInfo getPackageInfo(Context ctx) {
        if (sPkgInfo == null) {
            if (ctx != null) {
                try {
                    sPkgInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                            PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES
                                    | PackageManager.GET_PROVIDERS | PackageManager.GET_INSTRUMENTATION | PackageManager.GET_SIGNATURES
                                    | PackageManager.GET_GIDS | PackageManager.GET_PERMISSIONS | PackageManager.GET_CONFIGURATIONS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sPkgInfo;
    }

    public static int getVersionCode(Context ctx) {
        // Stays 0 when ctx is null or no package info could be read.
        int versionCode = 0;
        if (null != ctx) {
            PackageInfo pi = getPackageInfo(ctx);
            if (pi != null) {
                versionCode = pi.versionCode;
            }
        }
        return versionCode;
    }

    public static String getVersionName(Context ctx) {
        String versionName = null;
        if (null != ctx) {
            PackageInfo pi = getPackageInfo(ctx);
            if (pi != null) {
                versionName = pi.versionName;
            }
        }
        return versionName;
    }


    /**
     * @param context
     * @param msg     复制到剪切板的信息
     * @return 复制成功返回true，否则返回false
     */
    public static boolean copyTextClipboard(Context context, String label, String msg) {

        boolean isSuccess = false;

        // A null context, or a null clipboard service, throws inside the try and makes the method
        // return false.
        try {
            // 得到剪贴板管理器
            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setPrimaryClip(ClipData.newPlainText(label, msg));
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    // 从apk中获取渠道信息：找到名称包含adeskchannel的条目，返回其第一个'_'之后的部分
    public static String getChannel(Context context) {
        final String kChannelPrefix = "adeskchannel";
        ApplicationInfo appinfo = context.getApplicationInfo();
        if (null == appinfo) {
            return "";
        }
        String appDir = appinfo.sourceDir;
        String channelStr = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(appDir);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if (entryName.contains(kChannelPrefix)) {
                    channelStr = entryName;
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != zipfile) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Drops everything up to and including the first underscore: the entry
        // "META-INF/adeskchannel_abc_x" splits into "META-INF/adeskchannel", "abc" and "x", so
        // substring(21 + 1) gives "abc_x". Having no match, no underscore, or only a trailing one
        // such as "x_" leaves fewer than two parts and gives "".
        String[] strings = channelStr.split("_");
        if (null != strings && strings.length >= 2) {
            channelStr = channelStr.substring(strings[0].length() + 1);
        } else {
            channelStr = "";
        }

        return channelStr;
    }

}
