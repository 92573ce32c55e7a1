/*
 * Builds one shared OkHttpClient lazily through a holder class, whose static initializer the JVM
 * runs once, on the first getInstance call. BaseInterceptor is added as an application
 * interceptor, so its retries wrap the whole call. CacheInterceptor is added as a network
 * interceptor, so it runs on each request that reaches the network.
 */
package com.frame.mhy.netutil;

import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/*
* 生成 okhttpclient 的工厂
*
* */
public class OKHttpClientFactory {

    private static final String tag = OKHttpClientFactory.class.getSimpleName();

    public static OkHttpClient getInstance() {
        return OkHttpClientHolder.INSTANCE;
    }

    private OKHttpClientFactory() {
    }

    private static class OkHttpClientHolder {
        public static OkHttpClient INSTANCE = createClient();

        private static OkHttpClient createClient() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(new BaseInterceptor())
                    .addNetworkInterceptor(new CacheInterceptor())
                    .connectTimeout(NetConfig.CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(NetConfig.READ_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(NetConfig.WRITE_TIMEOUT, TimeUnit.SECONDS);

            // The disk cache is attached only when a cache folder has been configured; otherwise
            // the client has no cache.
            if(!TextUtils.isEmpty(NetConfig.CACHE_FILE_DIR_PATH)) {
                File cacheFile = new File(NetConfig.CACHE_FILE_DIR_PATH, NetConfig.CACHE_FILE_NAME);
                Cache cache = new Cache(cacheFile, NetConfig.CACHE_SIZE);
                builder.cache(cache);
                LogUtil.i(tag, "create cache path = " + cacheFile.getAbsolutePath());
            }

            return builder.build();
        }
    }

}
