/*
 * Talks to the virus-share coin API: reading coin info, reading the coins claimable now, and
 * claiming them. All three calls target the same absolute API_URL, so only the HTTP method and the
 * parameters tell them apart. Callers build parameters with getDefaultRequestParams, which adds
 * the player id to the same app and device fields the config request sends, and each call
 * subscribes on RxJava's io scheduler.
 */
package com.frame.mhy.taolumodule.model.observable;

import android.content.Context;
import android.os.Build;

import com.frame.mhy.netutil.RequestParams;
import com.frame.mhy.netutil.RetrofitFactory;
import com.frame.mhy.taolumodule.util.CtxUtil;
import com.frame.mhy.taolumodule.util.DeviceUtil;
import com.frame.mhy.taolumodule.util.PlayerUtil;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 病毒传播分享相关
 */
public class VirusDataObservable {

    private static final String URL = "http://share.game.example/";
    private static final String API_URL = URL + "games/api";

    /**
     * Each annotation holds the absolute API_URL, which Retrofit uses in place of its base URL.
     */
    public interface VirusDataService {
        // 获取领取金币信息
        @GET(API_URL)
        Observable<JsonObject> getCoinInfo(@QueryMap RequestParams requestParams);

        // 领取金币 
        @FormUrlEncoded
        @POST(API_URL)
        Observable<JsonObject> clearCoin(@FieldMap RequestParams requestParams);

        // 获取当前可领取金币
        @GET(API_URL)
        Observable<JsonObject> getNowCoin(@QueryMap RequestParams requestParams);
    }

    public static VirusDataService getService() {
        return RetrofitFactory.getInstance().create(VirusDataService.class);
    }

    public static Observable<JsonObject> getCoinInfo(RequestParams requestParams) {
        return getService().getCoinInfo(requestParams).subscribeOn(Schedulers.io());
    }

    /**
     * Sends the parameters as a form-encoded POST body instead of a query string, unlike the two
     * reads.
     */
    public static Observable<JsonObject> clearCoin(RequestParams requestParams) {
        return getService().clearCoin(requestParams).subscribeOn(Schedulers.io());
    }

    public static Observable<JsonObject> getNowCoin(RequestParams requestParams) {
        return getService().getNowCoin(requestParams).subscribeOn(Schedulers.io());
    }


    public static RequestParams getDefaultRequestParams(Context context, RequestParams config) {
        RequestParams params = new RequestParams();
        // The player id goes in first, so a config entry keyed "id" would replace it.
        params.put("id", PlayerUtil.getUid(context));
        params.put("platform", "android");
        params.put("package", context == null ? "" : context.getPackageName());
        params.put("appvername", CtxUtil.getVersionName(context));
        params.put("appvercode", CtxUtil.getVersionCode(context) + "");
        params.put("sys_name", "android");
        params.put("sys_ver", Build.VERSION.RELEASE);
        params.put("sys_model", Build.MODEL);
        params.put("sys_language", DeviceUtil.getCurrentLanguage());
        params.put("taolu_version", "3");
        // A null or empty config leaves only the defaults.
        if (!(config == null || config.isEmpty())) {
            for (Map.Entry<String, String> entry : config.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }
}
