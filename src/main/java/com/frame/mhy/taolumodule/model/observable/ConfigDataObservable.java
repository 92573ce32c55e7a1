/*
 * Fetches remote configuration as a Gson JsonObject through a Retrofit service whose full URL is
 * given per call. getDefaultRequestParams assembles the query, fixed app and device fields first
 * and then the caller's entries, and getConfig sends it on RxJava's io scheduler.
 */
package com.frame.mhy.taolumodule.model.observable;

import android.content.Context;
import android.os.Build;

import com.frame.mhy.netutil.RequestParams;
import com.frame.mhy.netutil.RetrofitFactory;
import com.frame.mhy.taolumodule.util.CtxUtil;
import com.frame.mhy.taolumodule.util.DeviceUtil;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;
import rx.schedulers.Schedulers;

public class ConfigDataObservable {

    public interface TaoluConfigService {

        @GET
        Observable<JsonObject> getConfig(@Url String url, @QueryMap RequestParams config);

    }

    public static TaoluConfigService getService() {
        return RetrofitFactory.getInstance().create(TaoluConfigService.class);
    }

    public static Observable<JsonObject> getConfig(String baseUrl, RequestParams config) {
        return getService().getConfig(baseUrl, config).subscribeOn(Schedulers.io());
    }

    public static RequestParams getDefaultRequestParams(Context context, RequestParams config) {
        RequestParams params = new RequestParams();
        params.put("platform", "android");
        // A null context yields an empty package name here rather than a NullPointerException.
        params.put("package", context == null ? "" : context.getPackageName());
        params.put("appvername", CtxUtil.getVersionName(context));
        params.put("appvercode", CtxUtil.getVersionCode(context) + "");
        params.put("sys_name", "android");
        params.put("sys_ver", Build.VERSION.RELEASE);
        params.put("sys_model", Build.MODEL);
        params.put("sys_language", DeviceUtil.getCurrentLanguage());
        params.put("taolu_version", "3");
        // Caller entries are put after the defaults, so a key such as "platform" in config
        // replaces the default value; a null or empty config adds nothing.
        if (!(config == null || config.isEmpty())) {
            for (Map.Entry<String, String> entry : config.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }
}
