/*
 * Runs one reward task (download, rating or follow) in a transparent activity, or, when there is
 * no task, leads to a rewarded video ad. onCreate resolves the task bean from the intent or
 * through TaskUtil and applies the configured reward and coin name; initView then decides which
 * panel to show, or finishes at once. The task views' success listeners only set shouldCallback,
 * and the result is settled in onPause and onResume. A download succeeds on the next pause, while
 * follow and rating tasks succeed only if the user stayed away longer than a delay. Every outcome
 * is posted on RxBus as a TaskResultBean tagged with the callback name.
 */
package com.frame.mhy.taolumodule.task.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.mhy.netutil.LogUtil;
import com.frame.mhy.taolumodule.R;
import com.frame.mhy.taolumodule.Taolu;
import com.frame.mhy.taolumodule.analytics.AnalyticsUtil;
import com.frame.mhy.taolumodule.manager.TaskCompleteManager;
import com.frame.mhy.taolumodule.model.bean.ConfigInfoBean;
import com.frame.mhy.taolumodule.model.bean.task.BaseTaskBean;
import com.frame.mhy.taolumodule.model.bean.task.DownloadTaskBean;
import com.frame.mhy.taolumodule.model.bean.task.FollowTaskBean;
import com.frame.mhy.taolumodule.model.bean.task.PraiseTaskBean;
import com.frame.mhy.taolumodule.model.bean.task.TaskResultBean;
import com.frame.mhy.taolumodule.model.factory.ConfigFactory;
import com.frame.mhy.taolumodule.task.OnDownloadListener;
import com.frame.mhy.taolumodule.task.OnFollowListener;
import com.frame.mhy.taolumodule.task.OnPraiseListener;
import com.frame.mhy.taolumodule.util.PlatFormUtil;
import com.frame.mhy.taolumodule.util.TaskUtil;
import com.frame.mhy.taolumodule.view.OnCloseClickListener;
import com.frame.mhy.taolumodule.view.download.DownloadTaskView;
import com.frame.mhy.taolumodule.view.follow.FollowTaskView;
import com.frame.mhy.taolumodule.view.praise.PraiseTaskView;
import com.rxjava.rxbus.RxBus;

public class TaskActivity extends Activity {

    private static final String tag = TaskActivity.class.getSimpleName();

    /**
     * Minimum time in milliseconds that the user must spend away after a rating succeeds. It
     * applies only when the bean's own delay is not positive.
     */
    private static final int PRAISE_TASK_COMPLETE_DELAY = 8000;
    /**
     * The same minimum away time for follow tasks, also in milliseconds.
     */
    private static final int FOLLOW_TASK_COMPLETE_DELAY = 3000;

    /**
     * Intent extra keys. A task name is resolved through TaskUtil only when no serialized bean is
     * passed. Whether the name is empty also decides how disabled beans and task completion are
     * handled.
     */
    protected static final String TASK_NAME_KEY = "task_name_key";
    protected static final String TASK_ITEM_KEY = "task_item_key";
    protected static final String CALL_BACK_KEY = "call_back_key";
    protected static final String SHOW_MONEY_KEY = "show_money_key";


    /**
     * Set by a task view's success listener so that onPause and onResume know a result is due. It
     * is cleared once the result is reported, so a result is posted once per success.
     */
    private boolean shouldCallback;
    private BaseTaskBean mTaskBean;
    /**
     * Wall-clock time of the pause that starts the away timer; onResume measures the elapsed time
     * from it.
     */
    private long onPauseTime;
    /**
     * Counts pauses only during a Facebook follow. The first pause starts the timer, and the count
     * wraps back to 0 on the third.
     */
    private int onPauseCount;
    /**
     * Returned in every result. "OnRelived" changes the dialog button text, "OnRewarded" enables
     * the success toast, and the value is also passed to Taolu.showRewardedVideoAd.
     */
    private String mCallBackName;

    private String taskName;
    /**
     * Set on follow success; onPause and onResume check it to apply the Facebook pause handling.
     */
    private String mPlatformName;

    private boolean mShowMoneyDialog;

    /**
     * The coin dialog and the task panel. They are toggled so that at most one of them is visible.
     */
    private RelativeLayout mNomoneyDialogView;
    private RelativeLayout mTaskView;

    /**
     * Starts as the string resource and is replaced by a non-empty configured coin name.
     */
    private String mCoinName;

    /**
     * Launches by task name, and initData resolves the bean. When showMoney is true, the coin
     * dialog is shown before the task.
     */
    public static void launch(Context context, String name, String callback, boolean showMoney) {
        Intent intent = new Intent(context, TaskActivity.class);
        intent.putExtra(TASK_NAME_KEY, name);
        intent.putExtra(CALL_BACK_KEY, callback);
        intent.putExtra(SHOW_MONEY_KEY, showMoney);
        context.startActivity(intent);
    }

    /**
     * Passes the bean serialized and no task name. A disabled bean is therefore rejected,
     * completion is recorded through onTaskComplete, and the coin dialog defaults to off.
     */
    public static void launch(Context context, BaseTaskBean bean, String callback) {
        Intent intent = new Intent(context, TaskActivity.class);
        intent.putExtra(TASK_ITEM_KEY, bean);
        intent.putExtra(CALL_BACK_KEY, callback);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent window background lets the task layout appear over the calling screen.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Must run before initView, which reads mTaskBean, taskName, mCallBackName and
        // mShowMoneyDialog.
        initData();
        setContentView(R.layout.task_activity);
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        taskName = intent.getStringExtra(TASK_NAME_KEY);
        // A serialized bean takes priority; only without one is the name looked up, and the lookup
        // may still return null.
        mTaskBean = (BaseTaskBean) intent.getSerializableExtra(TASK_ITEM_KEY);
        if (mTaskBean == null) {
            mTaskBean = TaskUtil.getDoTask(this, taskName);
        }
        mCallBackName = intent.getStringExtra(CALL_BACK_KEY);
        mShowMoneyDialog = intent.getBooleanExtra(SHOW_MONEY_KEY, false);

        mCoinName = getString(R.string.coin_name);
        // The configured reward overwrites the bean's reward for every task, so both the success
        // result and the toast use it. If the config is missing at any level, the bean keeps its
        // own reward and the default coin name stays.
        if (mTaskBean != null && ConfigFactory.getRootBean() != null && ConfigFactory.getRootBean().getRes() != null && ConfigFactory.getRootBean().getRes().getConfigInfo() != null) {
            String name = ConfigFactory.getRootBean().getRes().getConfigInfo().getCoinName();
            if (!TextUtils.isEmpty(name)) {
                mCoinName = name;
            }
            int reward = ConfigFactory.getRootBean().getRes().getConfigInfo().getReward();
            mTaskBean.setReward(reward);
        }

    }

    private void initView() {
        mNomoneyDialogView = findViewById(R.id.get_money_root_rl);
        mTaskView = findViewById(R.id.task_view_rl);
        TextView getMoneyTv = mNomoneyDialogView.findViewById(R.id.get_money_tv);
        TextView getMoneyBt = mNomoneyDialogView.findViewById(R.id.get_money_bt);
        // Relive callbacks get the relive label first; the configured button text below can still
        // replace it.
        if ("OnRelived".equalsIgnoreCase(mCallBackName)) {
            getMoneyBt.setText(R.string.to_relive);
        }
        if (ConfigFactory.getRootBean() != null
                && ConfigFactory.getRootBean().getRes() != null
                && ConfigFactory.getRootBean().getRes().getConfigInfo() != null
                && ConfigFactory.getRootBean().getRes().getConfigInfo().getCoinHint() != null) {
            ConfigInfoBean.CoinHint coinHint = ConfigFactory.getRootBean().getRes().getConfigInfo().getCoinHint();
            if (!TextUtils.isEmpty(coinHint.getMsg())) {
                getMoneyTv.setText(coinHint.getMsg());
            }
            if ("OnRelived".equalsIgnoreCase(mCallBackName)) {
                if (!TextUtils.isEmpty(coinHint.getButtonRelive())) {
                    getMoneyBt.setText(coinHint.getButtonRelive());
                }
            } else {
                if (!TextUtils.isEmpty(coinHint.getButtonGet())) {
                    getMoneyBt.setText(coinHint.getButtonGet());
                }
            }
        }

        // Closing the dialog records the cancel in analytics, posts CANCEL and ends the activity,
        // whichever branch below showed the dialog.
        mNomoneyDialogView.findViewById(R.id.close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Taolu.googleAnalytics(AnalyticsUtil.Type.EVENT, AnalyticsUtil.Category.EARN.getCategory(), AnalyticsUtil.Action.CANCEL.getAction());
                mNomoneyDialogView.setVisibility(View.GONE);
                sendTaskCancelEvent(TaskResultBean.ResultCode.CANCEL, "canceled by user get money dialog");
                finish();
            }
        });
        // There is no bean here. A non-empty name means the lookup failed, so the task is
        // cancelled. Otherwise this is a no-task launch that goes to a rewarded video ad, either
        // directly or through the coin dialog.
        if (mTaskBean == null) {
            if (!TextUtils.isEmpty(taskName)) {
                sendTaskCancelEvent(TaskResultBean.ResultCode.CANCEL, "task bean is null");
                finish();
            } else if (mShowMoneyDialog) {
                mNomoneyDialogView.setVisibility(View.VISIBLE);
                mTaskView.setVisibility(View.GONE);
                getMoneyBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Taolu.googleAnalytics(AnalyticsUtil.Type.EVENT, AnalyticsUtil.Category.EARN.getCategory(), AnalyticsUtil.Action.NEXT.getAction());
                        // If the ad cannot be shown, the user sees a toast and the caller gets
                        // CANCEL; the activity finishes either way.
                        if (!Taolu.showRewardedVideoAd(mCallBackName)) {
                            Toast.makeText(TaskActivity.this, R.string.ad_not_load, Toast.LENGTH_SHORT).show();
                            sendTaskCancelEvent(TaskResultBean.ResultCode.CANCEL, "show video ad failed");
                        }
                        TaskActivity.this.finish();
                    }
                });
            } else {
                if (!Taolu.showRewardedVideoAd(mCallBackName)) {
                    Toast.makeText(this, R.string.ad_not_load, Toast.LENGTH_SHORT).show();
                    sendTaskCancelEvent(TaskResultBean.ResultCode.CANCEL, "show video ad failed");
                }
                finish();
            }
        } else if (TextUtils.isEmpty(taskName) && !mTaskBean.isEnabled()) {
            LogUtil.e(tag, "initView", "task bean disable");
            sendTaskCancelEvent(TaskResultBean.ResultCode.CANCEL, "task bean diaable");
            finish();
        } else {
            // For tasks that have a close button, a touch outside the window is not allowed to
            // dismiss it, and onKeyDown consumes Back. Only the task view's own controls can end
            // it.
            if (mTaskBean.isShowCloseBtn()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    setFinishOnTouchOutside(false);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
                }
            }
            // This is null for an unsupported bean type or for a null or disabled view. Those
            // helpers have already called finish, and this branch still posts its own CANCEL.
            final View taskContentView = getTaskContentView();
            if (taskContentView == null) {
                LogUtil.e(tag, "doTask", "view is null");
                sendTaskCancelEvent(TaskResultBean.ResultCode.CANCEL, "cancled by task content view is null");
                finish();
            } else {
                mTaskView.addView(taskContentView);
                // With the coin dialog, the task panel stays hidden until the dialog button is
                // pressed.
                if (mShowMoneyDialog) {
                    mNomoneyDialogView.setVisibility(View.VISIBLE);
                    mTaskView.setVisibility(View.GONE);
                    getMoneyBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Taolu.googleAnalytics(AnalyticsUtil.Type.EVENT, AnalyticsUtil.Category.EARN.getCategory(), AnalyticsUtil.Action.NEXT.getAction());
                            mNomoneyDialogView.setVisibility(View.GONE);
                            mTaskView.setVisibility(View.VISIBLE);
                            taskContentView.setVisibility(View.VISIBLE);
                            // In debug builds, the task is marked complete as soon as it is shown,
                            // without waiting for the user.
                            if (LogUtil.isDebug()) {
                                onTaskComplete();
                            }
                        }
                    });
                } else {
                    mNomoneyDialogView.setVisibility(View.GONE);
                    mTaskView.setVisibility(View.VISIBLE);
                    taskContentView.setVisibility(View.VISIBLE);
                    if (LogUtil.isDebug()) {
                        onTaskComplete();
                    }
                }
            }
        }
    }

    /**
     * Chooses the view by the bean's concrete type. On an unsupported type it posts NOT_SUPPORT,
     * finishes and returns null.
     */
    private View getTaskContentView() {
        View view = null;
        if (mTaskBean instanceof DownloadTaskBean) {
            view = getDownloadView();
        } else if (mTaskBean instanceof PraiseTaskBean) {
            view = getPraiseView();
        } else if (mTaskBean instanceof FollowTaskBean) {
            view = getFollowView();
        } else {
            LogUtil.e(tag, "doTask", "task is not support");
            sendTaskCancelEvent(TaskResultBean.ResultCode.NOT_SUPPORT, "cancled by task not-support");
            finish();
        }
        return view;
    }

    private View getDownloadView() {
        // Success only sets the flag. The SUCCESS result is posted on the next onPause.
        DownloadTaskView downloadTaskView = DownloadTaskView.getInstance(this, (DownloadTaskBean) mTaskBean, new OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String packageName) {
                Taolu.googleAnalytics(AnalyticsUtil.Type.EVENT, AnalyticsUtil.Category.DOWNLOAD.getCategory(), AnalyticsUtil.Action.DOWNLOAD.getAction(), packageName);
                LogUtil.i(tag, "onDownloadSuccess");
                shouldCallback = true;
            }

            @Override
            public void onDownloadError(Throwable e) {
                Taolu.googleAnalytics(AnalyticsUtil.Type.EVENT, AnalyticsUtil.Category.DOWNLOAD.getCategory(), AnalyticsUtil.Action.CANCEL.getAction());
                LogUtil.e(tag, "onDownloadError", "\n" + e.getMessage());
                // The error posts ERROR, which also shows the failure toast; the activity stays
                // open.
                sendTaskCancelEvent(TaskResultBean.ResultCode.ERROR, e.getMessage());
            }
        });
        // Returning null makes initView post CANCEL, so the caller still gets a result.
        if (downloadTaskView == null || !downloadTaskView.isEnabled()) {
            LogUtil.e(tag, "getDownloadView", "view is null or disable");
            finish();
            downloadTaskView = null;
        } else {
            // Close only finishes and posts no result of its own. Cancel posts CANCEL but leaves
            // the activity open.
            downloadTaskView.setOnCloseClickListener(new OnCloseClickListener() {
                @Override
                public void onCloseClick(View view) {
                    finish();
                }

                @Override
                public void onCancelClick(View view) {
                    Taolu.googleAnalytics(AnalyticsUtil.Type.EVENT, AnalyticsUtil.Category.DOWNLOAD.getCategory(), AnalyticsUtil.Action.CANCEL.getAction());
                    sendTaskCancelEvent(TaskResultBean.ResultCode.CANCEL, "canceled by user");
                }
            });
        }
        return downloadTaskView;
    }

    private View getFollowView() {
        FollowTaskView followTaskView = FollowTaskView.getInstance(this, (FollowTaskBean) mTaskBean, new OnFollowListener() {
            @Override
            public void onFollowSuccess(String platform) {
                Taolu.googleAnalytics(AnalyticsUtil.Type.EVENT, AnalyticsUtil.Category.FOLLOW.getCategory(), AnalyticsUtil.Action.FOLLOW.getAction(), platform);
                LogUtil.i(tag, "onFollowSuccess");
                shouldCallback = true;
                // Remembered so that a Facebook follow can get its special pause and resume
                // counting.
                mPlatformName = platform;
            }

            @Override
            public void onFollowError(String platform, Throwable e) {
                Taolu.googleAnalytics(AnalyticsUtil.Type.EVENT, AnalyticsUtil.Category.FOLLOW.getCategory(), AnalyticsUtil.Action.CANCEL.getAction());
                LogUtil.e(tag, "onFollowError", "\n" + e.getMessage());
                sendTaskCancelEvent(TaskResultBean.ResultCode.ERROR, "platform is " + platform + "\n" + e.getMessage());
            }
        });
        if (followTaskView == null || !followTaskView.isEnabled()) {
            LogUtil.e(tag, "getFollowView", "view is null or disable");
            finish();
            followTaskView = null;
        } else {
            followTaskView.setOnCloseClickListener(new OnCloseClickListener() {
                @Override
                public void onCloseClick(View view) {
                    finish();
                }

                @Override
                public void onCancelClick(View view) {
                    sendTaskCancelEvent(TaskResultBean.ResultCode.CANCEL, "cancel by user");
                }
            });
        }
        return followTaskView;
    }

    private View getPraiseView() {
        // Unlike the other task views, the rating view also receives the task name.
        PraiseTaskView praiseTaskView = PraiseTaskView.getInstance(this, taskName, (PraiseTaskBean) mTaskBean, new OnPraiseListener() {

            @Override
            public void onPraiseSuccess(String comment) {
                LogUtil.i(tag, "onPraiseSuccess");
                shouldCallback = true;
            }

            @Override
            public void onPraiseError(Throwable e) {
                LogUtil.e(tag, "onPraiseError", "\n" + e.getMessage());
                sendTaskCancelEvent(TaskResultBean.ResultCode.ERROR, e.getMessage());
            }
        });

        if (praiseTaskView == null || !praiseTaskView.isEnabled()) {
            LogUtil.e(tag, "getPraiseView", "view is null or disable");
            finish();
            praiseTaskView = null;
        } else {
            praiseTaskView.setOnCloseClickListener(new OnCloseClickListener() {
                @Override
                public void onCloseClick(View view) {
                    finish();
                }

                @Override
                public void onCancelClick(View view) {
                    sendTaskCancelEvent(TaskResultBean.ResultCode.CANCEL, "cancel by user");
                }
            });
        }
        return praiseTaskView;
    }

    @Override
    protected void onResume() {
        LogUtil.i(tag, "onResume");
        super.onResume();
        //fix facebook onPause onResume
        if (shouldCallback) {
            if (mTaskBean instanceof FollowTaskBean) {
                if (PlatFormUtil.SocialPlatform.PLATFORM_FACEBOOK.getName().equalsIgnoreCase(mPlatformName)) {
                    if (onPauseCount != 1) {
                        shouldCallback = false;
                    } else {
                        return;
                    }
                } else {
                    shouldCallback = false;
                }
            } else {
                shouldCallback = false;
            }

            //if delay> 0，only use delay
            long time = System.currentTimeMillis() - onPauseTime;
            long delayTime = 0;
            // A positive delay on the bean always wins over the per-type defaults.
            if (mTaskBean.getDelay() > 0) {
                delayTime = mTaskBean.getDelay();
            } else {
                if (mTaskBean instanceof PraiseTaskBean) {
                    delayTime = PRAISE_TASK_COMPLETE_DELAY;
                } else if (mTaskBean instanceof FollowTaskBean) {
                    delayTime = FOLLOW_TASK_COMPLETE_DELAY;
                }
            }
            if (time > delayTime) {
                sendTaskSuccessEvent();
            } else {
                sendTaskCancelEvent(TaskResultBean.ResultCode.ERROR, "cancle by delay time " + time);
            }
            // The activity finishes after either result, so the task runs only once per launch.
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        LogUtil.i(tag, "onPause");
        if (shouldCallback) {
            // A download counts as done as soon as the activity pauses after success; no away time
            // is checked.
            if (mTaskBean instanceof DownloadTaskBean) {
                shouldCallback = false;
                sendTaskSuccessEvent();
                if (!isFinishing()) {
                    finish();
                }
            } else if (mTaskBean instanceof FollowTaskBean) {
                //fix facebook onPause onResume
                if (PlatFormUtil.SocialPlatform.PLATFORM_FACEBOOK.getName().equalsIgnoreCase(mPlatformName)) {
                    onPauseCount++;
                    // Only the first Facebook pause records the time, so the later pauses do not
                    // reset the away timer.
                    if (onPauseCount == 1) {
                        onPauseTime = System.currentTimeMillis();
                    } else if (onPauseCount == 3) {
                        onPauseCount = 0;
                    }
                } else {
                    onPauseTime = System.currentTimeMillis();
                }
            } else {
                onPauseTime = System.currentTimeMillis();
            }
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i(tag, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back whenever the close button is shown, so Back cannot end the task without a
        // result.
        if (keyCode == KeyEvent.KEYCODE_BACK && mTaskBean != null && mTaskBean.isShowCloseBtn()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onTaskComplete() {
        // Runs only for launches without a name. It marks the bean executed, hands it to
        // TaskCompleteManager and asks Taolu to request a video ad.
        if (mTaskBean != null && TextUtils.isEmpty(taskName)) {
            mTaskBean.setExecute(true);
            TaskCompleteManager.taskComplete(this, mTaskBean);
            Taolu.nullTaskRequestVideoAd(this);
        }
    }

    private void sendTaskCancelEvent(TaskResultBean.ResultCode result, String errorMsg) {
        // Carries taskName from the intent, which is null for launches that pass a bean.
        RxBus.getDefault().post(new TaskResultBean(result.getCode(), errorMsg, taskName, mCallBackName));
        // Only ERROR shows a failure toast; CANCEL and NOT_SUPPORT are silent.
        if (result == TaskResultBean.ResultCode.ERROR) {
            showTaskToast(false);
        }
    }

    private void sendTaskSuccessEvent() {
        onTaskComplete();
        // Success reports the bean's own task name and reward, which was set from config in
        // initData.
        RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.SUCCESS.getCode(), mTaskBean.getReward(), mTaskBean.getTaskName(), mCallBackName));
        // The success toast is shown only for the "OnRewarded" callback.
        if ("OnRewarded".equalsIgnoreCase(mCallBackName)) {
            showTaskToast(true);
        }

    }

    private void showTaskToast(boolean success) {
        if (mTaskBean != null) {
            String toastStr = "";
            if (mTaskBean instanceof DownloadTaskBean) {
                if (success) {
                    // For example, a reward of 50 shows the start-download text, a tab, the coin
                    // name, then "+50".
                    toastStr = getString(R.string.start_download) + "\t" + mCoinName + "+" + mTaskBean.getReward();
                } else {
                    toastStr = getString(R.string.download_failed);
                }
            } else if (mTaskBean instanceof FollowTaskBean) {
                if (success) {
                    toastStr = getString(R.string.follow_successed) + "\t" + mCoinName + "+" + mTaskBean.getReward();
                } else {
                    toastStr = getString(R.string.follow_falied);
                }
            } else if (mTaskBean instanceof PraiseTaskBean) {
                if (success) {
                    toastStr = getString(R.string.rate_success) + "\t" + mCoinName + "+" + mTaskBean.getReward();
                } else {
                    toastStr = getString(R.string.rate_failed);
                }
            }
            // The string stays empty for any other bean type, so no toast is shown.
            if (!TextUtils.isEmpty(toastStr)) {
                Toast.makeText(this, toastStr, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
