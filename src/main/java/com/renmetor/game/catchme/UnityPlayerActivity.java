/*
 * Hosts a Unity player full screen and forwards lifecycle, focus, configuration, key, touch and
 * generic motion events into it. On creation it starts the Taolu module, whose listener callbacks
 * drive Google Analytics hits and Google Mobile Ads interstitial and rewarded video ads through
 * private helpers that build their ad objects lazily and then reuse them. TaskResultBean events
 * posted on RxBus are relayed to Unity's GameManager object by callback name. The subscription and
 * the rewarded ad are released in onDestroy, and the public helper methods expose Taolu calls and
 * the tracker to outside callers, posting UI work to the main thread.
 */
package com.renmetor.game.catchme;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.app.application.AppApplication;
import com.frame.mhy.netutil.LogUtil;
import com.frame.mhy.taolumodule.Taolu;
import com.frame.mhy.taolumodule.TaoluConfig;
import com.frame.mhy.taolumodule.analytics.AnalyticsUtil;
import com.frame.mhy.taolumodule.model.bean.task.TaskResultBean;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rxjava.rxbus.RxBus;
import com.unity3d.player.UnityPlayer;

import rx.Subscriber;
import rx.Subscription;

public class UnityPlayerActivity extends Activity {
    private static final String TAOLU_AD_TAG = "Taolu_Ad";
    private static final String TAOLU_TAG = "Taolu";
    /**
     * Stays null until Taolu calls onInterstitialAdInit with a non-empty id; the request helpers
     * treat null as "not initialised" and only log.
     */
    private InterstitialAd mInterstitialAd;
    private AdListener mInterstitialAdListener;
    private AdRequest mInterstitialAdRequest;
    protected UnityPlayer mUnityPlayer;
    /**
     * Created in videoAdInit and paused, resumed and destroyed along with the activity lifecycle
     * whenever it is non-null.
     */
    private RewardedVideoAd mRewardedVideoAd = null;
    private AdRequest mRewardedVideoAdRequest = null;
    private RewardedVideoAdListener mRewardedVideoAdListener = null;
    /**
     * Set once in initTaolu and unsubscribed in onDestroy, so that Unity is not messaged after the
     * player has quit.
     */
    private Subscription mTaskSubscription = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        mUnityPlayer = new UnityPlayer(this);
        // The Unity player view is the whole content view and takes focus, so input reaches it
        // through the overrides below.
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        initTaolu();
    }

    @Override
    protected void onDestroy() {
        // Only ads created by videoAdInit need releasing; before Taolu requests video ads this
        // stays null.
        if(mRewardedVideoAd != null){
            mRewardedVideoAd.destroy(this);
        }
        if(mTaskSubscription != null && !mTaskSubscription.isUnsubscribed()){
            mTaskSubscription.unsubscribe();
        }
        // The player quits before super.onDestroy so Unity shuts down while the activity is still
        // valid.
        mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The rewarded ad is paused first, then the activity, then Unity; onResume mirrors this
        // order.
        if(mRewardedVideoAd != null){
            mRewardedVideoAd.pause(this);
        }
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        if(mRewardedVideoAd != null){
            mRewardedVideoAd.resume(this);
        }
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE is routed straight into Unity; every other action takes the normal
        // dispatch, which then reaches onKeyDown and onKeyUp below.
        return event.getAction() == KeyEvent.ACTION_MULTIPLE ? mUnityPlayer.injectEvent(event) : super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key events, touch events and generic motion events are all handed to Unity, and its
        // result becomes the handled flag.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    private void initTaolu() {
        Taolu.setDebug("debug".equalsIgnoreCase("unsigner"));
        // An APP_START event with the channel as its label is sent before Taolu.init, so it is
        // recorded even if Taolu's configuration fails to load.
        googleAnalytics(AnalyticsUtil.Type.EVENT, AnalyticsUtil.Category.EVENT.getCategory(), AnalyticsUtil.Action.APP_START.getAction(), getChannel());
        // Taolu drives the rest of this class through these callbacks; most of them only log,
        // while the ad callbacks delegate to the private helpers and pass their boolean results
        // back to Taolu.
        Taolu.init(this, new Taolu.OnTaoluListener() {
            @Override
            public void onLoadConfigSuccess(TaoluConfig.ConfigFrom configFrom) {
                LogUtil.i(TAOLU_TAG, "OnTaoluListener", "onLoadConfigSuccess from = " + configFrom);
            }

            @Override
            public void onTaskEnable(boolean isEnable) {
                LogUtil.i(TAOLU_TAG, "OnTaoluListener", "onTaskEnable " + isEnable);
            }

            @Override
            public void onLoadConfigError(Throwable t) {
                // If the throwable has no message, string concatenation logs the text "null"
                // instead of failing.
                LogUtil.e(TAOLU_TAG, "OnTaoluListener", "onLoadConfigError = " + t.getMessage());

            }

            @Override
            public void onInitShareSdkFinish(boolean success) {
                LogUtil.i(TAOLU_TAG, "OnTaoluListener", "onInitShareSdkFinish " + success);
            }

            @Override
            public void onInitFinish() {
                LogUtil.i(TAOLU_TAG, "OnTaoluListener", "onInitFinish");
            }

            @Override
            public void onAnalytics(AnalyticsUtil.Type type, String category, String action, String label) {
                LogUtil.i(TAOLU_TAG, "OnTaoluListener", "onAnalytics category = " + category + ", action = " + action + ", label = " + label);
                // Taolu's own analytics requests are routed through the same tracker as this
                // activity's ad events.
                googleAnalytics(type, category, action, label);
            }

            @Override
            public void onAdInit(String adId) {
                LogUtil.i(TAOLU_TAG, "OnTaoluListener", "onAdInit adId = " + adId);
                // Initialises the ads library with the app id from Taolu; this happens
                // independently of the interstitial and video init callbacks.
                MobileAds.initialize(getApplicationContext(), adId);
            }

            @Override
            public boolean onInterstitialAdInit(String adId) {
                LogUtil.i(TAOLU_TAG, "OnTaoluListener", "onInterstitialAdInit adId = " + adId);
                return interstitialAdInit(adId);
            }

            @Override
            public boolean onInterstitialAdShow() {
                LogUtil.i(TAOLU_TAG, "OnTaoluListener", "onInterstitialAdShow");
                return interstitialAdShow();
            }

            @Override
            public void onInterstitialAdRequest() {
                LogUtil.i(TAOLU_TAG, "OnTaoluListener", "onInterstitialAdRequest");
                interstitialAdRequest();
            }

            @Override
            public boolean onVideoAdInit(String adId) {
                LogUtil.i(TAOLU_TAG, "OnTaoluListener", "onVideoAdInit adId = " + adId);
                return videoAdInit(adId);
            }

            @Override
            public boolean onVideoAdShow(String adId) {
                LogUtil.i(TAOLU_TAG, "OnTaoluListener", "onVideoAdShow");
                return videoAdShow(adId);
            }

            @Override
            public void onVideoAdRequest(String adId) {
                LogUtil.i(TAOLU_TAG, "OnTaoluListener", "onVideoAdRequest adId = " + adId);
                videoAdRequest(adId);
            }
        });

        // Every TaskResultBean posted on the default RxBus arrives here until onDestroy
        // unsubscribes.
        mTaskSubscription = RxBus.getDefault().toObserverable(TaskResultBean.class).subscribe(new Subscriber<TaskResultBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(TaskResultBean taskResultBean) {
                LogUtil.i(TAOLU_TAG, "Subscriber ---> " + taskResultBean.toJson());
                // TextUtils.isEmpty treats both null and "" as empty; in those cases the result is
                // only logged and Unity gets nothing.
                if (!TextUtils.isEmpty(taskResultBean.getCallBackName())) {
                    // Calls the method named by the callback name on Unity's GameManager object,
                    // passing the whole result as JSON.
                    UnityPlayer.UnitySendMessage("GameManager", taskResultBean.getCallBackName(), taskResultBean.toJson());
                }
            }
        });
    }

    /**
     * The tracker is taken from the application, so the cast fails with ClassCastException if the
     * app class is not AppApplication.
     */
    private void googleAnalytics(AnalyticsUtil.Type type, String category, String action, String label) {
        Tracker tracker = ((AppApplication) getApplication()).getDefaultTracker();
        // For a SCREEN hit only the category is used, giving a screen name such as "page_home" for
        // category "home"; action and label are ignored. Other types besides SCREEN and EVENT send
        // nothing.
        if (type == AnalyticsUtil.Type.SCREEN) {
            // The screen name stays set on the tracker, so later hits from this tracker carry it
            // too.
            tracker.setScreenName("page_" + category);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } else if (type == AnalyticsUtil.Type.EVENT) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
        }
    }

    /**
     * Returns false only for an empty id. The ad, listener and request are each built once and
     * reused; the ads library takes a unit id only once, so the ad keeps the first id and repeat
     * calls just start a load.
     */
    private boolean interstitialAdInit(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return false;
        }
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(this);
            // The unit id is set before loadAd, which interstitialAdRequest calls below.
            mInterstitialAd.setAdUnitId(adId);
        }
        // Each callback sends an analytics event and logs it; only the opened and closed callbacks
        // also notify Taolu.
        if (mInterstitialAdListener == null) {
            mInterstitialAdListener = new AdListener() {
                @Override
                public void onAdOpened() {
                    googleAnalytics(AnalyticsUtil.Type.EVENT, AnalyticsUtil.Category.SHOW_INTERSTITIAL.getCategory(), AnalyticsUtil.Action.SHOW.getAction(), "");
                    LogUtil.i(TAOLU_AD_TAG, "interstitialAd onAdOpened");
                    super.onAdOpened();
                    Taolu.interstitialAdOpened();
                }

                @Override
                public void onAdClosed() {
                    googleAnalytics(AnalyticsUtil.Type.EVENT, AnalyticsUtil.Category.INTERSTITIAL.getCategory(), AnalyticsUtil.Action.CANCEL.getAction(), "");
                    LogUtil.i(TAOLU_AD_TAG, "interstitialAd onAdClosed");
                    super.onAdClosed();
                    Taolu.interstitialAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The error code becomes the event label as a string, so error code 3 yields
                    // the label "3". No reload is attempted here.
                    googleAnalytics(AnalyticsUtil.Type.EVENT, AnalyticsUtil.Category.LOAD_INTERSTITIAL.getCategory(), AnalyticsUtil.Action.FAILED.getAction(), errorCode + "");
                    LogUtil.e(TAOLU_AD_TAG, "interstitialAd onAdFailedToLoad errorCode = " + errorCode);
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    googleAnalytics(AnalyticsUtil.Type.EVENT, AnalyticsUtil.Category.INTERSTITIAL.getCategory(), AnalyticsUtil.Action.CLICK.getAction(), "");
                    LogUtil.i(TAOLU_AD_TAG, "interstitialAd onAdLeftApplication");
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    googleAnalytics(AnalyticsUtil.Type.EVENT, AnalyticsUtil.Category.LOAD_INTERSTITIAL.getCategory(), AnalyticsUtil.Action.SUCCESS.getAction(), "");
                    LogUtil.i(TAOLU_AD_TAG, "interstitialAd onAdLoaded");
                    super.onAdLoaded();
                }
            };
        }
        if (mInterstitialAdRequest == null) {
            mInterstitialAdRequest = new AdRequest.Builder().build();
        }
        // The listener is re-attached on every call, but it is the same object, so callbacks are
        // not duplicated.
        mInterstitialAd.setAdListener(mInterstitialAdListener);
        interstitialAdRequest();
        return true;
    }

    private boolean interstitialAdShow() {
        // An ad can only be shown once it has finished loading; otherwise a new load starts, so a
        // later call may succeed, and false tells Taolu nothing was shown.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            return true;
        }
        LogUtil.e(TAOLU_AD_TAG, "interstitialAdShow error ad isload -> " + (mInterstitialAd == null ? "null" : mInterstitialAd.isLoaded()));
        interstitialAdRequest();
        return false;
    }

    private void interstitialAdRequest() {
        // The load is skipped when init has not run yet, and also when an ad is already loaded, so
        // the ad that is ready is kept.
        if (mInterstitialAd == null || mInterstitialAd.isLoaded()) {
            LogUtil.e(TAOLU_AD_TAG, "interstitialAdRequest error ad isload -> " + (mInterstitialAd == null ? "null" : mInterstitialAd.isLoaded()));
        } else {
            if(mInterstitialAdRequest == null){
                mInterstitialAdRequest = new AdRequest.Builder().build();
            }
            mInterstitialAd.loadAd(mInterstitialAdRequest);
        }
    }

    private boolean videoAdInit(String adId) {
        if(TextUtils.isEmpty(adId)){
            return false;
        }

        if(mRewardedVideoAd == null){
            // The library hands out its rewarded video instance for this activity; it is fetched
            // once and kept for the activity's lifetime.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);

        }
        if(mRewardedVideoAdListener == null){
            // Unlike the interstitial, this ad does not store an ad id; the id is supplied again
            // on every show or load request.
            mRewardedVideoAdListener = new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    googleAnalytics(AnalyticsUtil.Type.EVENT, AnalyticsUtil.Category.LOAD_REWARDED_ADS.getCategory(), AnalyticsUtil.Action.SUCCESS.getAction(), "");
                    LogUtil.i(TAOLU_AD_TAG, "onRewardedVideoAdLoade");
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    googleAnalytics(AnalyticsUtil.Type.EVENT, AnalyticsUtil.Category.SHOW_REWARDED_ADS.getCategory(), AnalyticsUtil.Action.SHOW.getAction(), "");
                    LogUtil.i(TAOLU_AD_TAG, "onRewardedVideoAdOpened");
                    // Opening a rewarded video is reported to Taolu as well as to analytics.
                    Taolu.requestRewardedVideoAd();
                }

                @Override
                public void onRewardedVideoStarted() {
                    LogUtil.i(TAOLU_AD_TAG, "onRewardedVideoStarted");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    googleAnalytics(AnalyticsUtil.Type.EVENT, AnalyticsUtil.Category.INTERSTITIAL.getCategory(), AnalyticsUtil.Action.CANCEL.getAction(), "");
                    LogUtil.i(TAOLU_AD_TAG, "onRewardedVideoAdClosed");
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    LogUtil.i(TAOLU_AD_TAG, "onRewarded reward = " + rewardItem.getAmount());
                    // Only the reward amount is passed on to Taolu; the reward type is not used.
                    Taolu.videoAdRewarded(rewardItem.getAmount());
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    googleAnalytics(AnalyticsUtil.Type.EVENT, AnalyticsUtil.Category.INTERSTITIAL.getCategory(), AnalyticsUtil.Action.CLICK.getAction(), "");
                    LogUtil.i(TAOLU_AD_TAG, "onRewardedVideoAdLeftApplication");
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    googleAnalytics(AnalyticsUtil.Type.EVENT, AnalyticsUtil.Category.LOAD_REWARDED_ADS.getCategory(), AnalyticsUtil.Action.FAILED.getAction(), errorCode + "");
                    LogUtil.e(TAOLU_AD_TAG, "onRewardedVideoAdFailedToLoad -> " + errorCode);
                }
            };
        }
        if(mRewardedVideoAdRequest == null){
            mRewardedVideoAdRequest = new AdRequest.Builder().build();
        }
        // No load is started here; the listener is attached, and the follow-up is handed to Taolu
        // with this activity.
        mRewardedVideoAd.setRewardedVideoAdListener(mRewardedVideoAdListener);
        Taolu.nullTaskRequestVideoAd(this);
        return true;
    }

    private boolean videoAdShow(String adId) {
        if(TextUtils.isEmpty(adId)){
            LogUtil.e(TAOLU_AD_TAG, "videoAdShow error -> adId is null");
            return false;
        }
        // When nothing is loaded yet, a load is started with the same id and false is returned, so
        // the caller must ask to show again once the ad is ready.
        if(mRewardedVideoAd == null || !mRewardedVideoAd.isLoaded()){
            LogUtil.e(TAOLU_AD_TAG, "videoAdShow error ad isload -> " + (mRewardedVideoAd == null ? "null" : mRewardedVideoAd.isLoaded()));
            videoAdRequest(adId);
            return false;
        }

        mRewardedVideoAd.show();
        return true;
    }

    private void videoAdRequest(String adId) {
        if(TextUtils.isEmpty(adId)){
            LogUtil.e(TAOLU_AD_TAG, "videoAdShow error -> adId is null");
            return;
        }
        // A null ad means videoAdInit has not run, and a loaded ad is left in place, so loadAd
        // only runs when there is an instance with nothing loaded.
        if(mRewardedVideoAd == null || mRewardedVideoAd.isLoaded()){
            LogUtil.e(TAOLU_AD_TAG, "videoAdRequest error ad isload -> " + (mRewardedVideoAd == null ? "null" : mRewardedVideoAd.isLoaded()));
            return;
        }
        if(mRewardedVideoAdRequest == null){
            mRewardedVideoAdRequest = new AdRequest.Builder().build();
        }
        mRewardedVideoAd.loadAd(adId, mRewardedVideoAdRequest);
        LogUtil.i(TAOLU_AD_TAG, "videoAdRequest adId = " + adId);
    }

    public void executeTask(final String taskName, final String callBackName) {
        // runOnUiThread runs the task at once on the main thread, or posts it there when called
        // from another thread, so callers on any thread can use this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Taolu.doTask(UnityPlayerActivity.this, taskName, callBackName);
            }
        });

    }

    public String getChannel() {
        // Delegates to Taolu; the same value labels the APP_START event in initTaolu.
        return Taolu.getChannel(this);
    }

    public Object getTracker() {
        // Returns the same tracker googleAnalytics uses, typed as Object so callers do not need
        // the analytics classes.
        return ((AppApplication) getApplication()).getDefaultTracker();
    }

    public void showVersion() {
        // Posted to the main thread like executeTask, since Taolu is handed this activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Taolu.showVersion(UnityPlayerActivity.this);
            }
        });
    }
}
