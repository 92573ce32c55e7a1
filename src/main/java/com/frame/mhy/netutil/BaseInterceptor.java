/*
 * OkHttp interceptor that adds the NetConfig default headers to each outgoing request. It then
 * sends the request and resends it while the response is unsuccessful, up to NetConfig.MAX_RETRIES
 * extra tries. It logs whether the final response came from the network or the cache. Both
 * NetConfig values are read on every call, so a change applies from the next request.
 */
package com.frame.mhy.netutil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/*
* 公共拦截器
*
* */

public class BaseInterceptor implements Interceptor {

    private static final String tag = BaseInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = setDefaultHeader(chain);

        Response response = retryResponse(chain, request);

        LogUtil.i(tag, "networkResponse = " + response.networkResponse() + ", cacheResponse = " + response.cacheResponse());

        return response;
    }

    /*
     * 执行发送 request 的过程
     * 如果结果失败，追加请求最大次数
     *
     * */
    private Response retryResponse(Chain chain, Request request) throws IOException {

        int retryCount = 0;

        Response response = chain.proceed(request);

        // With MAX_RETRIES at 3 and a server that keeps answering 500, the request is sent 4 times
        // and the fourth, still unsuccessful, response is returned; 0 or a negative value means a
        // single attempt.
        while (!response.isSuccessful() && retryCount < NetConfig.MAX_RETRIES) {
            retryCount++;
            response.close();
            response = chain.proceed(request);
        }

        return response;
    }

    /*
     * 设置默认 header
     *
     * */
    private Request setDefaultHeader(Chain chain) {
        Request.Builder builder = chain.request().newBuilder();

        HashMap<String, String> defaultHeaders = NetConfig.DEFAULT_HEADER;

        if (defaultHeaders != null) {
            Iterator<Map.Entry<String, String>> iterator = defaultHeaders.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                String key = next.getKey();
                String value = next.getValue();
                // addHeader appends, so a header name already on the request ends up carrying both
                // values.
                builder.addHeader(key, value);
            }
        }

        return builder.build();
    }
}
