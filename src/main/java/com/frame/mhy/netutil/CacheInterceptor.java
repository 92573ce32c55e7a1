/*
 * Network interceptor that gives a request with no Cache-Control a 30 second max-age. When the
 * server's response has no Cache-Control of its own, it copies the request's directives onto that
 * response, so the cache above it sees a max-age even when the server sent none.
 */
package com.frame.mhy.netutil;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/*
* 缓存拦截器
*
* */
public class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = setRequestCacheHeader(chain);

        return setResponseCacheHeader(chain, request);
    }

    /*
     * 设置返回的 response 对应 cacheControl ( respon 已返回的)
     * 如果 response 的 cacheControl 为空，则用 request 的 cacheControl 赋值
     *
     * */
    private Response setResponseCacheHeader(Chain chain, Request request) throws IOException {

        // The request's directives are read before proceeding; for a request that arrived without
        // any, this string is "max-age=30" from setRequestCacheHeader.
        String requestControlStr = request.cacheControl().toString();
        Response response = chain.proceed(request);
        String responseControlStr = response.cacheControl().toString();
        if (TextUtils.isEmpty(responseControlStr)) {
            response = response.newBuilder()
                    .header("Cache-Control", requestControlStr)
                    .build();
        }

        return response;
    }

    /*
     * 设置 request 对应 cacheControl (未发送的请求)
     * 如果 cacheControl 为空，则设置缓存有效期为 30 秒
     *
     * */
    private Request setRequestCacheHeader(Chain chain) {
        Request request = chain.request();
        // A request that already carries directives, such as no-cache, is left as is, and those
        // same directives are what a header-less response later receives.
        if (TextUtils.isEmpty(request.cacheControl().toString())) {
            request = request.newBuilder()
                    .cacheControl(new CacheControl.Builder()
                            .maxAge(30, TimeUnit.SECONDS)
                            .build())
                    .build();
        }

        return request;
    }

}
