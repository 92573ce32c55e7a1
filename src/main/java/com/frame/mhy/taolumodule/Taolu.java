/*
 * Static entry point that loads remote config through TaoluConfig and keeps the load, task and
 * share-SDK results in static flags. It reports those results, the ad unit ids and analytics
 * events to one registered OnTaoluListener. An init overload must run first. doTask then checks
 * the flags and starts init again if no load has succeeded and none is running. The ad methods ask
 * the listener to request or show ads and post TaskResultBean results on RxBus, tagged with
 * callback names stored at show time.
 */
package com.frame.mhy.taolumodule;

import android.content.Context;
import android.widget.Toast;

import com.frame.mhy.netutil.LogUtil;
import com.frame.mhy.netutil.NetConfig;
import com.frame.mhy.netutil.RequestParams;
import com.frame.mhy.taolumodule.analytics.AnalyticsUtil;
import com.frame.mhy.taolumodule.model.bean.ConfigInfoBean;
import com.frame.mhy.taolumodule.model.bean.task.BaseTaskBean;
import com.frame.mhy.taolumodule.model.bean.task.TaskResultBean;
import com.frame.mhy.taolumodule.model.factory.ConfigFactory;
import com.frame.mhy.taolumodule.model.observable.ConfigDataObservable;
import com.frame.mhy.taolumodule.util.CtxUtil;
import com.frame.mhy.taolumodule.util.PlatFormUtil;
import com.frame.mhy.taolumodule.util.ShareUtil;
import com.frame.mhy.taolumodule.util.TaskUtil;
import com.frame.mhy.taolumodule.util.TencentUtil;
import com.rxjava.rxbus.RxBus;

/**
 * 门户类，提供以下功能给外部使用
 * 1.设置当前是否为 debug
 * 2.获取当前包中设置的渠道。
 * 3.执行当前框架所需要做的任务。
 */
public class Taolu {

    // log 的 tag
    private static final String tag = Taolu.class.getSimpleName();
    /**
     * Serves both as the NetConfig host and as the prefix of DEFAULT_REQUEST_URL; its trailing
     * slash is what Retrofit requires of a base URL.
     */
    private static final String DEFAULT_HOST_URL = "http://service.config.example/";
    private static final String DEFAULT_REQUEST_URL = DEFAULT_HOST_URL + "taolu";

    /**
     * Set to true only in the success callback and never cleared, so once any load succeeds doTask
     * stops starting new inits.
     */
    private static boolean isLoadSuccess; // 配置是否加载成功
    /**
     * True from the start of init until the fail or finish callback; doTask uses it so that no
     * second init starts while one is running.
     */
    private static boolean isLoading; // 配置是否正在加载
    private static boolean isTaskEnable; // 任务是否可用
    private static boolean isShareFinish; // 分享 SDK 是否初始化成功
    private static OnTaoluListener mTaoluListener;
    /**
     * Stored by the show methods and read when the ad later opens or rewards, so each result goes
     * to the callback of the most recent show.
     */
    private static String mInterstitialCallbackName; // 插屏广告回调名称
    private static String mVideoCallbackName; // 激励视频广告回调名称
    /**
     * Set on a successful init, from the fixed debug id or from the config's rewarded video unit,
     * and passed to every video request and show; it is null before that.
     */
    private static String mVideoAdId;
    /**
     * 设置当前是否为 debug，提供以下给外界方法
     * 1.设置当前是否为 debug
     * 2.获取当前是否为 debug
     */
    public static void setDebug(boolean debug) {
        LogUtil.setDebug(debug);
    }

    public static boolean isDebug() {
        return LogUtil.isDebug();
    }

    /**
     * 获取渠道号
     * @param context 上下文对象
     * @return 返回渠道号
     */
    public static String getChannel(Context context) {
        return CtxUtil.getChannel(context);
    }


    /**
     * 使用默认请求地址初始化，请求参数在默认参数基础上补充
     * @param context 上下文对象
     * @param listener OnTaoluListener 的实现体
     */
    public static void init(Context context, RequestParams params, OnTaoluListener listener) {
        init(context,DEFAULT_REQUEST_URL, ConfigDataObservable.getDefaultRequestParams(context,params),listener);
    }

    /**
     * 使用默认请求地址和默认参数初始化
     *
     * @param context
     * @param listener
     */
    public static void init(Context context, OnTaoluListener listener) {
        init(context,DEFAULT_REQUEST_URL, ConfigDataObservable.getDefaultRequestParams(context,null),listener);
    }


    /**
     * 使用指定请求地址和默认参数初始化
     * @param context        上下文对象
     * @param requestUrl     请求地址的路径
     * @param listener       回调接口
     */
    public static void init(Context context, String requestUrl, OnTaoluListener listener) {
        init(context,requestUrl,ConfigDataObservable.getDefaultRequestParams(context,null),listener);
    }

    /**
     * 实际执行初始化的方法，请使用参数 requestParams 的对象传值
     * @param context
     * @param requestUrl
     * @param requestParams
     * @param listener
     */
    public static void init(Context context, String requestUrl, RequestParams requestParams, OnTaoluListener listener) {
        mTaoluListener = listener;

        // requestParams must not be null, since printParams is called on it directly.
        requestParams.printParams();
        // HOST_MAIN is set to DEFAULT_HOST_URL whatever requestUrl is; RetrofitFactory reads it
        // only when its instance is first built.
        NetConfig.initConfig(DEFAULT_HOST_URL);

        // 加载配置
        isLoading = true;
        TaoluConfig.initConfig(context, requestUrl, requestParams, new TaoluConfig.InitConfigListener() {
            @Override
            public void onInitConfigFail(Throwable e) {
                // 统计配置加载失败
                googleAnalytics(AnalyticsUtil.Type.EVENT,AnalyticsUtil.Category.CONFIG.getCategory(),AnalyticsUtil.Action.FAILED.getAction());
                // Clearing the flag after a failure lets the next doTask start a fresh init.
                isLoading = false;

                if(mTaoluListener != null) {
                    mTaoluListener.onLoadConfigError(e);
                }
            }

            // Called only after a network load succeeds, following onInitConfigSuccess(NET); the
            // local-file and failure paths do not reach it.
            @Override
            public void onInitConfigFinish() {
                if(mTaoluListener != null) {
                    mTaoluListener.onInitFinish();
                }

                isLoading = false;
            }

            @Override
            public void onInitConfigSuccess(TaoluConfig.ConfigFrom from) {
                googleAnalytics(AnalyticsUtil.Type.EVENT,AnalyticsUtil.Category.CONFIG.getCategory(),AnalyticsUtil.Action.SUCCESS.getAction(),from.getName());

                // TaoluConfig has already stored the new root bean in ConfigFactory before calling
                // this, so initTencentUtil and the ad id lookup below see the fresh config.
                Taolu.isLoadSuccess = true;
                isTaskEnable = TaskUtil.isTaskEnable();
                isShareFinish = ShareUtil.initShareSdk(context);
                initTencentUtil(context);

                // The listener is called in this order: config success, share SDK result, task
                // flag, then the app ad id, the interstitial id and the video id. With no
                // listener, none of the ad ids are worked out.
                if (mTaoluListener != null) {
                    mTaoluListener.onLoadConfigSuccess(from);
                    mTaoluListener.onInitShareSdkFinish(isShareFinish);
                    mTaoluListener.onTaskEnable(isTaskEnable);

                    // 广告相关的初始化，debug 时使用固定的广告 id
                    String adId = null;
                    String interId = null;
                    // In debug the fixed ids are used; otherwise they come from the config's ad
                    // section. If that section or its unit ids are missing, adId and interId stay
                    // null and mVideoAdId keeps its earlier value, which is null on a first run.
                    if (isDebug()) {
                        adId = "ca-app-pub-0000000000000000-0000000000";
                        interId = "ca-app-pub-0000000000000000/0000000000";
                        mVideoAdId = "ca-app-pub-0000000000000000/0000000001";
                    } else if (ConfigFactory.getRootBean() != null && ConfigFactory.getRootBean().getRes() != null && ConfigFactory.getRootBean().getRes().getConfigInfo() != null && ConfigFactory.getRootBean().getRes().getConfigInfo().getAdConfig() != null && ConfigFactory.getRootBean().getRes().getConfigInfo().getAdConfig().getUnitId() != null) {
                        adId = ConfigFactory.getRootBean().getRes().getConfigInfo().getAdConfig().getAppid();
                        ConfigInfoBean.AdConfig.UnitIdBean unitIdBean = ConfigFactory.getRootBean().getRes().getConfigInfo().getAdConfig().getUnitId();
                        interId = unitIdBean == null? "" : unitIdBean.getInterstitial();
                        mVideoAdId =  unitIdBean == null? "" : unitIdBean.getRewardedVideo();
                    }
                    // The listener gets these even when they are null; the booleans returned by
                    // the two unit init calls are not read.
                    mTaoluListener.onAdInit(adId);
                    mTaoluListener.onInterstitialAdInit(interId);
                    mTaoluListener.onVideoAdInit(mVideoAdId);
                }
            }

        });
    }

    /*
     * 执行任务，默认参数调用任务执行
     * @param context 上下文对象
     */
    public static boolean doTask(Context context) {
        return doTask(context, null, null);
    }

    /*
     * 执行任务，默认回调方法名称
     * @param context 上下文对象
     * @param taskName 任务名称
     */
    public static boolean doTask(Context context, String taskName) {
        return doTask(context, taskName, null);
    }

    /*
     * 先判断配置是否已加载，其次是否允许执行任务，最后调用 TaskUtil.doTask 执行任务
     * 配置未加载且不在加载中时，重新初始化
     * @param context 上下文对象
     * @param taskName 任务名称
     * @param callbackName 回调方法名称
     */
    public static boolean doTask(Context context, String taskName, String callbackName) {
        // Returns true only when TaskUtil.doTask ran without throwing; an unloaded config,
        // disabled tasks or an exception all give false.
        boolean isDoSuccess = true;
        // While a load is running and none has yet succeeded, isTaskEnable is still false, so the
        // call drops to the next branch and returns false without a second init.
        if (!isLoadSuccess && !isLoading) {
            LogUtil.e(tag, "Taolu config load failed");
            // The restart uses DEFAULT_REQUEST_URL and default params, not the url or params given
            // to the first init, and keeps the current listener.
            init(context, mTaoluListener);
            isDoSuccess = false;
        } else if (!isTaskEnable) {
            LogUtil.e(tag, "Taolu task is not enable");
            isDoSuccess = false;
        } else {
            try {
                TaskUtil.doTask(context, taskName, callbackName);
                isDoSuccess = true;
            } catch (Exception e) {
                isDoSuccess = false;
                // The exception is printed and swallowed; callers see only the false result.
                e.printStackTrace();
            }
        }

        return isDoSuccess;
    }

    /*
     * 统计数据，交给 mTaoluListener 处理
     */
    public static void googleAnalytics(AnalyticsUtil.Type type, String page) {
        // Analytics events go only to the listener and are dropped when there is none; the shorter
        // overloads fill the missing action and label with null.
        googleAnalytics(type, page, null);
    }

    public static void googleAnalytics(AnalyticsUtil.Type type, String category, String action) {
        googleAnalytics(type,  category,  action, null);
    }

    public static void googleAnalytics(AnalyticsUtil.Type type, String category, String action, String label) {
        if (mTaoluListener != null) {
            mTaoluListener.onAnalytics(type, category, action, label);
        }
    }

    /**
     * 展示版本号
     *
     * @param context
     */
    public static void showVersion(Context context) {
        try {
            String summary = "app_version_name:" + CtxUtil.getVersionName(context) + "\n"
                    + "app_version_code:" + CtxUtil.getVersionCode(context) + "\n"
                    + "\n"
                    + "taolu_version_name:" + "2.2" + "\n"
                    + "taolu_version_code:" + 3 + "\n"
                    + "\n"
                    + "channel:" + Taolu.getChannel(context) + "\n"
                    + "debug:" + Taolu.isDebug();

            Toast.makeText(context, summary, Toast.LENGTH_LONG).show();
            // After the toast, debug is switched on, so isDebug returns true from then on and the
            // next successful init uses the fixed ad ids.
            Taolu.setDebug(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 插屏广告
     */
    public static boolean showInterstitialAd(String callBackName) {
        // Returns true only when a listener exists and reports the interstitial as shown;
        // otherwise it posts an ERROR result carrying callBackName and returns false.
        boolean showInterstitialSuccess = true;

        if (mTaoluListener == null) {
            RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.ERROR.getCode(), "no interstitial to show", "interstitial", callBackName));
            showInterstitialSuccess = false;
        } else {
            mInterstitialCallbackName = callBackName;
            showInterstitialSuccess = mTaoluListener.onInterstitialAdShow();

            if (!showInterstitialSuccess) {
                RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.ERROR.getCode(), "no interstitial to show", "interstitial", callBackName));
            }
        }

        return showInterstitialSuccess;
    }

    public static void interstitialAdOpened() {
        // Posts a SUCCESS result with value 0 to the callback of the last showInterstitialAd call
        // that reached the listener.
        RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.SUCCESS.getCode(), 0, "intersititial", mInterstitialCallbackName));
    }

    public static void interstitialAdClosed() {
        // A closed interstitial makes the listener request the next one.
        if (mTaoluListener != null) {
            mTaoluListener.onInterstitialAdRequest();
        }
    }

    /*
     * 激励视频广告
     */
    public static void nullTaskRequestVideoAd(Context context){
        BaseTaskBean taskBean = TaskUtil.getDoTask(context, null);
        LogUtil.i(tag, "next task is " + taskBean);
        // A video ad is requested only when TaskUtil.getDoTask, called with a null task name,
        // returns no task.
        if (taskBean == null) {
            requestRewardedVideoAd();
        }
    }

    /**
     * Works like showInterstitialAd for rewarded video, passing mVideoAdId from the last
     * successful init; the ERROR results posted here carry no callback name.
     */
    public static boolean showRewardedVideoAd(String callBackName) {
        boolean showVideoAdSuccess = true;

        if (mTaoluListener == null) {
            RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.ERROR.getCode(), "no videoAd to show", "videoAd"));
            showVideoAdSuccess = false;
        } else {
            mVideoCallbackName = callBackName;
            showVideoAdSuccess = mTaoluListener.onVideoAdShow(mVideoAdId);

            if (!showVideoAdSuccess) {
                RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.ERROR.getCode(), "no videoAd to show", "videoAd"));
            }
        }

        return showVideoAdSuccess;
    }

    public static void requestRewardedVideoAd() {
        if(mTaoluListener != null) {
            // mVideoAdId is null until an init succeeds, and it can stay null after one whose
            // config lacks unit ids.
            mTaoluListener.onVideoAdRequest(mVideoAdId);
        }
    }

    public static void videoAdRewarded(int reward) {
        // Whenever a config is held, its reward replaces the value passed in: an ad that reports
        // 10 with a configured reward of 5 posts 5. The caller's value is used only when no config
        // is held.
        if (ConfigFactory.getRootBean() != null && ConfigFactory.getRootBean().getRes() != null && ConfigFactory.getRootBean().getRes().getConfigInfo() != null) {
            reward = ConfigFactory.getRootBean().getRes().getConfigInfo().getReward();
        }
        RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.SUCCESS.getCode(), reward, "videoAd", mVideoCallbackName));
    }

    /**
     * 用配置中第一个 QQ 平台的 key 初始化 TencentUtil
     */
    private static void initTencentUtil(Context context) {
        // Only the first entry whose platform matches PLATFORM_QQ, ignoring case, is used and
        // later matches are skipped; with no match or no key list, nothing is initialized.
        if(ConfigFactory.getRootBean() != null && ConfigFactory.getRootBean().getRes() != null && ConfigFactory.getRootBean().getRes().getConfigInfo() != null && ConfigFactory.getRootBean().getRes().getConfigInfo().getPlatformKeyList() != null) {
            for(ConfigInfoBean.PlatformKeyBean platformKeyBean : ConfigFactory.getRootBean().getRes().getConfigInfo().getPlatformKeyList()) {
                if(PlatFormUtil.SocialPlatform.PLATFORM_QQ.equalsIgnoreCase(platformKeyBean.getPlatform())) {
                    TencentUtil.getInstance().init(context, platformKeyBean.getKey());
                    return;
                }
            }
        }
    }


    /*
     * 回调接口
     */
    public interface OnTaoluListener {

        void onLoadConfigSuccess(TaoluConfig.ConfigFrom from);

        void onLoadConfigError(Throwable e);

        void onTaskEnable(boolean enable);

        void onInitShareSdkFinish(boolean success);

        void onInitFinish();

        void onAdInit(String adId);

        /**
         * Taolu does not read the boolean returned by this method or by onVideoAdInit.
         */
        boolean onInterstitialAdInit(String adId);

        boolean onVideoAdInit(String adId);

        void onInterstitialAdRequest();

        void onVideoAdRequest(String adId);

        boolean onInterstitialAdShow();

        boolean onVideoAdShow(String adId);

        void onAnalytics(AnalyticsUtil.Type type, String category, String action, String label);

    }
}
