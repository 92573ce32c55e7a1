/*
 * Fetches the user's pending gold reward from the server and shows it in a dialog, using
 * preferences to carry the reward from one call to the next. getAddCoinInfo first shows any reward
 * saved by an earlier call, then asks the server for the current gold. A positive amount is saved
 * and a reset request is sent, so a newly fetched reward appears only on the next call. showDialog
 * renders the saved message, posts a success TaskResultBean on RxBus, and clears the saved amount
 * and message so each reward is shown once.
 */
package com.frame.mhy.taolumodule.util;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.frame.mhy.netutil.LogUtil;
import com.frame.mhy.netutil.RequestParams;
import com.frame.mhy.taolumodule.R;
import com.frame.mhy.taolumodule.model.bean.task.TaskResultBean;
import com.frame.mhy.taolumodule.model.factory.ConfigFactory;
import com.frame.mhy.taolumodule.model.observable.VirusDataObservable;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rxjava.rxbus.RxBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class VirusUtil {
    private static final String tag = "VirusUtil";
    /**
     * Preference keys for the saved reward: the amount, the currency name, the message template,
     * and the callback name from the call that fetched it.
     */
    private static final String LAST_COIN_VIRUS = "last_coin_virus";
    private static final String COIN_NAME_VIRUS = "coin_name_virus";
    private static final String LAST_CONTENT_VIRUS = "last_content_virus";
    private static final String LAST_CALL_BACK_NAME = "call_back_name";

    public static void getAddCoinInfo(final Context context, final String callBackName){
        int lastCoin = PrefUtil.getInt(context, LAST_COIN_VIRUS, 0);
        String lastContent = PrefUtil.getString(context, LAST_CONTENT_VIRUS, "");
        String lastCoinName = PrefUtil.getString(context, COIN_NAME_VIRUS, "");
        String lastBackName = PrefUtil.getString(context, LAST_CALL_BACK_NAME, "");
        // The saved reward is shown only with a non-empty message and a positive amount. The
        // callback name passed on is the one saved with the reward, not this call's callBackName.
        if(!TextUtils.isEmpty(lastContent) && lastCoin > 0){
            showDialog(context, lastContent, lastCoin, lastCoinName, lastBackName);
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", "nowgold");
        // The request does not wait for the dialog, and its results arrive on the main thread,
        // where the preferences are written.
        VirusDataObservable.getNowCoin(VirusDataObservable.getDefaultRequestParams(context, requestParams))
                .observeOn(AndroidSchedulers.mainThread()) .subscribe(
                new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.i(tag, "getAddCoinInfo","onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(tag, "getAddCoinInfo", e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        LogUtil.i(tag, "getAddCoinInfo","onNext");
                        if (jsonObject != null
                                && jsonObject.getAsJsonObject("res") != null) {
                            // gold, msg and currency are all read from the response's res object;
                            // without res, nothing is saved.
                            int coin = new Gson().fromJson(jsonObject.getAsJsonObject("res").get("gold"), Integer.class);
                            String msg = new Gson().fromJson(jsonObject.getAsJsonObject("res").get("msg"), String.class);
                            String currency = new Gson().fromJson(jsonObject.getAsJsonObject("res").get("currency"), String.class);
                            // A zero or negative amount saves nothing and sends no reset, leaving
                            // any earlier saved reward in place.
                            if(coin > 0){
                                PrefUtil.putInt(context, LAST_COIN_VIRUS, coin);
                                PrefUtil.putString(context, COIN_NAME_VIRUS, currency);
                                PrefUtil.putString(context, LAST_CONTENT_VIRUS, msg);
                                PrefUtil.putString(context, LAST_CALL_BACK_NAME, callBackName);
                                // 清除
                                RequestParams requestParams = new RequestParams();
                                requestParams.put("type", "resetgold");
                                // The reset is not moved to the main thread; if it fails the server
                                // keeps the gold, so the saved reward is dropped and comes back
                                // with the next call.
                                VirusDataObservable.clearCoin(VirusDataObservable.getDefaultRequestParams(context, requestParams))
                                        .subscribe(
                                                new Subscriber<JsonObject>() {
                                                    @Override
                                                    public void onCompleted() {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        // Only the amount is zeroed here. The saved message
                                                        // stays, but getAddCoinInfo skips the dialog while
                                                        // the amount is not positive.
                                                        PrefUtil.putInt(context, LAST_COIN_VIRUS, 0);
                                                    }

                                                    @Override
                                                    public void onNext(JsonObject jsonObject) {

                                                    }
                                                }
                                        );
                            }
                        }
                    }
                }
        );
    }

    private static void showDialog(Context context, String msg, int coin, String currency, String callBackName) {
        // Because coin is always appended, dialogMsg is never empty, so only a null context skips
        // the dialog.
        String dialogMsg = msg + coin + currency;
        if (context != null && !TextUtils.isEmpty(dialogMsg)) {
            // 提示框
            final Dialog dialog = new Dialog(context, R.style.dialog);
            View knowView = LayoutInflater.from(context).inflate(R.layout.i_konw_view, null);
            TextView msgTv = knowView.findViewById(R.id.msg_tv);
            TextView knowTv = knowView.findViewById(R.id.konw_tv);
            int gold = context.getResources().getColor(R.color.gold);
            // Each placeholder is replaced with its value wrapped in a gold-coloured font tag.
            // With msg "Got %d %s", coin 5 and currency "gold", both values become coloured spans.
            // A message without placeholders is shown as is, without the amount.
            int s = msg.indexOf("%s");
            int d = msg.indexOf("%d");
            if (d >= 0) {
                msg = msg.replace("%d", "<font color='" + gold + "'>" + coin + "</font>");
            }
            if (s >= 0) {
                msg = msg.replace("%s", "<font color='" + gold + "'>" + currency + "</font>");
            }
            msgTv.setText(Html.fromHtml(msg));
            String knowStr = context.getString(R.string.i_konw);
            // A non-empty button text from the config's share settings overrides the default
            // string.
            if(ConfigFactory.getRootBean() != null
                    && ConfigFactory.getRootBean().getRes() != null
                    && ConfigFactory.getRootBean().getRes().getShareBean() != null
                    && !TextUtils.isEmpty(ConfigFactory.getRootBean().getRes().getShareBean().getGainCoinsButton())){
                knowStr = ConfigFactory.getRootBean().getRes().getShareBean().getGainCoinsButton();
            }
            knowTv.setText(knowStr);
            knowTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.cancel();
                    }
                }
            });
            dialog.setContentView(knowView);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true); // 外部点击取消
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The 0.5 dim level applies together with the FLAG_DIM_BEHIND flag added below.
            lp.dimAmount = 0.5f;
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Once the dialog is shown, a success result carrying the amount and task name "share"
            // is posted. The amount and message are then cleared so the next getAddCoinInfo does
            // not show this reward again. The currency and callback name stay until the next saved
            // reward overwrites them.
            dialog.show();
            // post
            RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.SUCCESS.getCode(), coin, "share", callBackName));
            // 重置数据
            PrefUtil.putInt(context, LAST_COIN_VIRUS, 0);
            PrefUtil.putString(context, LAST_CONTENT_VIRUS, "");
        }
    }
}
