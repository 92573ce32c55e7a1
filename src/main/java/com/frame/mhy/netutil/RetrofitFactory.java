/*
 * Builds one shared Retrofit lazily through a holder class, using NetConfig.HOST_MAIN as the base
 * URL, Gson for bodies and RxJava call adapters. It uses the shared OkHttpClient, so its calls
 * pass through both interceptors.
 */
package com.frame.mhy.netutil;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/*
* 生成 Retrofit 的工厂
*
* */
public class RetrofitFactory {

    private RetrofitFactory() {}

    public static Retrofit getInstance() {
        return RetrofitHolder.INSTANCE;
    }

    private static class RetrofitHolder {
        public static Retrofit INSTANCE = createRetrofit();

        private static Retrofit createRetrofit() {
            // HOST_MAIN is read only here, so later configHostUrl calls do not change this
            // instance.
            return new Retrofit.Builder()
                    .baseUrl(NetConfig.HOST_MAIN)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(OKHttpClientFactory.getInstance()) // 指定请求的 OKhttpClient
                    .build();
        }
    }

}
