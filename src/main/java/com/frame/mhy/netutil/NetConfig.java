/*
 * Global, mutable network settings kept in static fields and changed through the config setters.
 * BaseInterceptor reads DEFAULT_HEADER and MAX_RETRIES on every request. The timeouts and cache
 * settings are read only when OKHttpClientFactory first builds its client, and HOST_MAIN only when
 * RetrofitFactory first builds its instance, so set them before either getInstance is first
 * called.
 */
package com.frame.mhy.netutil;

import java.util.HashMap;

public class NetConfig {


    /**
     * Null until configDefaultHeader is called; while null, BaseInterceptor adds no headers.
     */
    public static HashMap<String, String> DEFAULT_HEADER;

    public static int CONNECT_TIMEOUT = 10; // 超时时长.秒为单位

    public static int READ_TIMEOUT = 10; // 超时时长.秒为单位

    public static int WRITE_TIMEOUT = 10; // 超时时长.秒为单位

    public static int MAX_RETRIES = 3; // 最大重试次数

    public static String HOST_MAIN = "";
    public static String CACHE_FILE_DIR_PATH = ""; // 缓存文件夹路径
    public static String CACHE_FILE_NAME = "net_cache_file"; // 缓存文件名称
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes; the L suffix makes the last multiplication long.
     */
    public static long CACHE_SIZE = 50 * 1024 * 1024L; // 缓存文件大小

    public static void initConfig(String mainUrl) {
        configHostUrl(mainUrl);
    }

    /*
     * 配置主机地址
     *
     * */
    public static void configHostUrl(String url) {
        HOST_MAIN = url;
    }

    /*
     * 配置默认请求头
     *
     * */
    public static void configDefaultHeader(HashMap<String, String> defaultHeader) {
        // Keeps the caller's map itself, so entries changed in it later appear on the next
        // request.
        DEFAULT_HEADER = defaultHeader;
    }

    /*
     * 配置添加缓存文件路径
     *
     * */
    public static void configCacheFileDirPath(String dirPath) {
        // Changes only the folder, leaving the file name as it is; a non-empty folder is what
        // makes OKHttpClientFactory attach a disk cache.
        CACHE_FILE_DIR_PATH = dirPath;
    }

    /*
     * 配置添加缓存文件路径
     *
     * */
    public static void configCacheFilePath(String dirPath, String fileName) {
        CACHE_FILE_DIR_PATH = dirPath;
        CACHE_FILE_NAME = fileName;
    }

    /*
     * 配置添加缓存文件大小（byte 单位属性）
     *
     * */
    public static void configCacheSize(long cacheSize) {
        CACHE_SIZE = cacheSize;
    }

    /*
    * 配置默认连接超时时长（秒 单位）
    *
    * */
    public static void configConnectTimeOut(int second) {
        CONNECT_TIMEOUT = second;
    }

    /*
    * 配置默认读取超时时长（秒 单位）
    *
    * */
    public static void configReadTimeOut(int second) {
        READ_TIMEOUT = second;
    }

    /*
    * 配置默认写入超时时长（秒 单位）
    *
    * */
    public static void configWriteTimeOut(int second) {
        WRITE_TIMEOUT = second;
    }

    /*
    * 配置最大重试次数
    *
    * */
    public static void configRetryCount(int count) {
        MAX_RETRIES = count;
    }

    public static void configLowestLogcat(LogUtil.LogcatLevel logcatLevel) {
        LogUtil.setLowestLogLevel(logcatLevel);
    }
}
