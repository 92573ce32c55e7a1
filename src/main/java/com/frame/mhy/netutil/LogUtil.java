/*
 * Process-wide log gate: setDebug and setLowestLogLevel write two static fields that every later i
 * and e call reads through shouldLog, so one setting applies to all callers at once. The
 * three-argument forms only prefix the message with the method name and " : " and then hand it to
 * the two-argument forms.
 */
package com.frame.mhy.netutil;

import android.util.Log;

/*
 * 日志工具：debug 打开且级别不低于最低级别时写入 android.util.Log
 * */
public class LogUtil {

    public enum LogcatLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    /**
     * Starts false, so nothing is written until setDebug(true) is called.
     */
    private static boolean isDebug;
    private static LogcatLevel lowestLogLevel = LogcatLevel.VERBOSE;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setLowestLogLevel(LogcatLevel logcatLevel) {
        lowestLogLevel = logcatLevel;
    }

    public static void i(String tag, String msg) {
        if (shouldLog(LogcatLevel.INFO)) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String method, String msg) {
        i(tag, method + " : " + msg);
    }

    public static void e(String tag, String msg) {
        if (shouldLog(LogcatLevel.ERROR)) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String method, String msg) {
        e(tag, method + " : " + msg);
    }

    private static boolean shouldLog(LogcatLevel level) {
        // Ranks levels by enum order. With WARN as the lowest level, INFO (ordinal 2) is dropped
        // and ERROR (ordinal 4) is kept.
        return isDebug && level.ordinal() >= lowestLogLevel.ordinal();
    }
}
