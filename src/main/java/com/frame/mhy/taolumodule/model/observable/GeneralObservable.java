/*
 * Downloads any URL as a raw OkHttp ResponseBody, subscribed on RxJava's io scheduler; the
 * subscriber gets the unparsed body and has to read and close it.
 */
package com.frame.mhy.taolumodule.model.observable;

import com.frame.mhy.netutil.RetrofitFactory;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;
import rx.schedulers.Schedulers;

public class GeneralObservable {

    public interface GeneralService {

        @GET
        Observable<ResponseBody> getResponseBody(@Url String url);
    }

    public static GeneralService getService() {
        return RetrofitFactory.getInstance().create(GeneralService.class);
    }

    public static Observable<ResponseBody> getResponseBody(String url) {
        return getService().getResponseBody(url).subscribeOn(Schedulers.io());
    }

}
