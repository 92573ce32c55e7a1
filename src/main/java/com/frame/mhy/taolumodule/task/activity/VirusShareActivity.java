/*
 * Shows a share screen for the virus share task, builds a personalised share text, copies it to
 * the clipboard and lists the user's coin history. On create it reads the share config, binds
 * views and starts one coin-info request whose reply fills the total and the adapter. Tapping
 * share either uses the system share path or opens a custom dialog, depending on the config. Every
 * share, cancel or error outcome is posted on RxBus as a TaskResultBean tagged with the caller's
 * callback name, so the caller can match the result to its request.
 */
package com.frame.mhy.taolumodule.task.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.mhy.netutil.LogUtil;
import com.frame.mhy.netutil.RequestParams;
import com.frame.mhy.taolumodule.R;
import com.frame.mhy.taolumodule.Taolu;
import com.frame.mhy.taolumodule.analytics.AnalyticsUtil;
import com.frame.mhy.taolumodule.manager.TaskCompleteManager;
import com.frame.mhy.taolumodule.model.bean.CoinLogBean;
import com.frame.mhy.taolumodule.model.bean.ShareBean;
import com.frame.mhy.taolumodule.model.bean.task.BaseTaskBean;
import com.frame.mhy.taolumodule.model.bean.task.TaskResultBean;
import com.frame.mhy.taolumodule.model.factory.ConfigFactory;
import com.frame.mhy.taolumodule.model.observable.VirusDataObservable;
import com.frame.mhy.taolumodule.task.OnShareListener;
import com.frame.mhy.taolumodule.util.CtxUtil;
import com.frame.mhy.taolumodule.util.GlideUtil;
import com.frame.mhy.taolumodule.util.PlayerUtil;
import com.frame.mhy.taolumodule.util.ShareUtil;
import com.frame.mhy.taolumodule.util.TimeUtil;
import com.frame.mhy.taolumodule.view.OnCloseClickListener;
import com.frame.mhy.taolumodule.view.share.ShareContentView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.rxjava.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Closes on back or the back view and reports that as a cancel, so callers always get a result
 * before the screen goes away.
 */
public class VirusShareActivity extends Activity implements View.OnClickListener {

    private static final String tag = VirusShareActivity.class.getSimpleName();

    /**
     * Intent extra key that carries the caller's callback name from launch into mCallBackName.
     */
    private static final String CALL_BACK_NAME = "call_back_name";

    private View mBackView;

    private ImageView mCoinIv;
    private TextView mShareTitleTv;
    private TextView mShareDescTv;

    private View mCopySuccessView;
    private ImageView mCopySuccessIv;
    private TextView mCopySuccessTv;
    private TextView mCopyContentTv;

    private TextView mShareView;

    private TextView mCoinTitleTv;
    private TextView mCoinTotalTv;
    private ListView mCoinLogLv;

    /**
     * Built in initData before any view exists, so the network callback can add rows even if the
     * list view was never bound.
     */
    private CoinLogAdapter mAdapter;

    /**
     * Share settings taken from the global config; null means the screen cannot be shown.
     */
    private ShareBean mShareBean;

    /**
     * Echoed back in every TaskResultBean this screen posts; it stays null if the launcher passed
     * none.
     */
    private String mCallBackName;

    private Subscription mCoinInfoSubscription = null;

    /**
     * Starts the screen with the callback name it must report results under; a non-Activity
     * context here still goes straight to startActivity with no added flags.
     */
    public static void launch(Context context, String callBackName) {
        Intent intent = new Intent(context, VirusShareActivity.class);
        intent.putExtra(CALL_BACK_NAME, callBackName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initView depends on mShareBean from initData, and the request callbacks
        // use the adapter that initData creates.
        initData();
        initView();
        requestData();

    }

    private void initData() {
        mCallBackName = getIntent().getStringExtra(CALL_BACK_NAME);

        // Both levels of the config are checked so a missing root or res leaves mShareBean null
        // instead of throwing.
        if (ConfigFactory.getRootBean() != null && ConfigFactory.getRootBean().getRes() != null) {
            mShareBean = ConfigFactory.getRootBean().getRes().getShareBean();
        }

        mAdapter = new CoinLogAdapter(this);
    }

    private void initView() {

        // Without share settings the screen reports an error and finishes before any view is
        // inflated, so every view field stays null after this return.
        if (mShareBean == null) {
            RxBus.getDefault().post(new TaskResultBean(
                    TaskResultBean.ResultCode.ERROR.getCode(),
                    "mShare bean is null", "share",
                    mCallBackName));
            finish();
            return;
        }

        setContentView(R.layout.virus_share_activity);

        mBackView = findViewById(R.id.back_view);

        mCoinIv = findViewById(R.id.coin_iv);
        mShareTitleTv = findViewById(R.id.share_title_tv);
        mShareDescTv = findViewById(R.id.share_desc_tv);

        mCopySuccessView = findViewById(R.id.copy_success_ll);
        mCopySuccessIv = findViewById(R.id.copy_success_iv);
        mCopySuccessTv = findViewById(R.id.copy_success_tv);
        mCopyContentTv = findViewById(R.id.copy_content_tv);

        mShareView = findViewById(R.id.share_view);

        mCoinTitleTv = findViewById(R.id.coin_total_title_tv);
        mCoinTotalTv = findViewById(R.id.coin_total_tv);
        mCoinLogLv = findViewById(R.id.coin_log_lv);

        GlideUtil.loadImage(this, mShareBean.getCoinIcon(), mCoinIv);
        mShareTitleTv.setText(mShareBean.getTitle());
        mShareDescTv.setText(mShareBean.getContent());

        // The user's package and uid are added as query parameters, so the link is tied to this
        // install; with base B, package p and uid 7 it becomes B?package=p&id=7.
        String contentUrl = mShareBean.getShareUrl() +
                "?package=" + getPackageName() + "&id=" + PlayerUtil.getUid(this);
        // The share text goes straight before the link with no separator, and the joined string is
        // what gets copied, shared and handed to the dialog.
        String copyStr = mShareBean.getShareText() + contentUrl;
        mCopyContentTv.setText(copyStr);

        mShareView.setText(mShareBean.getShareButton());

        mBackView.setOnClickListener(this);
        mShareView.setOnClickListener(this);

        mCoinLogLv.setAdapter(mAdapter);

        // The copied banner is shown only when the clipboard helper reports success; otherwise it
        // keeps its layout visibility.
        if (CtxUtil.copyTextClipboard(this, getString(R.string.share), mCopyContentTv.getText().toString())) {
            mCopySuccessView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the user's total gold and coin log, sending type=allgold on top of the default
     * request parameters.
     */
    private void requestData() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", "allgold");
        mCoinInfoSubscription = VirusDataObservable.getCoinInfo(
                VirusDataObservable.getDefaultRequestParams(this, requestParams))
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JsonObject, List<CoinLogBean>>() {
                    @Override
                    public List<CoinLogBean> call(JsonObject jsonObject) {

                        Gson gson = new Gson();

                        JsonObject object = jsonObject.getAsJsonObject("res");

                        // A reply without a res object is turned into an exception, which skips
                        // onNext and ends up in onError.
                        if(object == null) {
                            throw new RuntimeException("json is null");
                        }

                        String msg = gson.fromJson(object.get("allgold"), String.class);
                        // The check covers the case where initView finished early and never bound
                        // this view.
                        if(mCoinTotalTv != null) {
                            mCoinTotalTv.setText(msg);
                        }

                        // A missing log array gives a null list, which addItems ignores.
                        return gson.fromJson(object.getAsJsonArray("log"),
                                new TypeToken<List<CoinLogBean>>(){}.getType());
                    }
                }).subscribe(new Subscriber<List<CoinLogBean>>() {
            @Override
            public void onCompleted() {

            }

            // Failures are only logged; the list stays empty and the total keeps its layout text.
            @Override
            public void onError(Throwable e) {
                LogUtil.e(tag, "get coin info e -> " + e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onNext(List<CoinLogBean> coinLogBeen) {
                if(mAdapter != null) {
                    mAdapter.addItems(coinLogBeen);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mCoinInfoSubscription != null && !mCoinInfoSubscription.isUnsubscribed()) {
            mCoinInfoSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Handles the share button; every path posts a TaskResultBean so the caller learns the
     * outcome.
     */
    private void onShareClick() {
        if (mShareBean == null) {
            RxBus.getDefault().post(new TaskResultBean(
                    TaskResultBean.ResultCode.ERROR.getCode(),
                    "mShare bean is null", "share",
                    mCallBackName));
            LogUtil.e(tag, "mShare bean is null");
            return;
        }

        Taolu.googleAnalytics(AnalyticsUtil.Type.EVENT,
                AnalyticsUtil.Category.VIRUS_SHARE.getCategory(),
                AnalyticsUtil.Action.CLICK.getAction());

        // With the stock UI the system share helper is used and its return value alone decides
        // SUCCESS or ERROR.
        if (!mShareBean.isCustomUi()) {
            boolean canshare = ShareUtil.share(this, mCopyContentTv.getText().toString(), null, null, null);
            if (canshare) {
                RxBus.getDefault().post(new TaskResultBean(
                        TaskResultBean.ResultCode.SUCCESS.getCode(), 0,
                        "share",
                        mCallBackName));
            } else {
                RxBus.getDefault().post(new TaskResultBean(
                        TaskResultBean.ResultCode.ERROR.getCode(), "share error",
                        "share",
                        mCallBackName));
            }
            // On the stock path the task is marked complete whether or not the share could start.
            TaskCompleteManager.taskComplete(this, BaseTaskBean.getVirusShareTask());
        } else {

            final Dialog dialog = new Dialog(this, R.style.dialog);

            // The dialog gets a copy of the config whose share text is replaced with the full
            // personalised text, so the global mShareBean is left unchanged.
            ShareBean changeUrlBean = new ShareBean(mShareBean);
            changeUrlBean.setShareText(mCopyContentTv.getText().toString());

            ShareContentView dialogView = ShareContentView.getInstance(this, changeUrlBean,
                    new OnShareListener() {
                        @Override
                        public void onShareCancel(String platform) {
                            Taolu.googleAnalytics(AnalyticsUtil.Type.EVENT,
                                    AnalyticsUtil.Category.SHARE.getCategory(),
                                    AnalyticsUtil.Action.CANCEL.getAction());
                            RxBus.getDefault().post(new TaskResultBean(
                                    TaskResultBean.ResultCode.CANCEL.getCode(),
                                    "cancel by share",
                                    "share", mCallBackName));
                        }

                        @Override
                        public void onShareError(String platform, Throwable throwable) {
                            Taolu.googleAnalytics(AnalyticsUtil.Type.EVENT,
                                    AnalyticsUtil.Category.SHARE.getCategory(),
                                    AnalyticsUtil.Action.CANCEL.getAction());
                            TaskCompleteManager.taskComplete(VirusShareActivity.this,
                                    BaseTaskBean.getVirusShareTask());

                            RxBus.getDefault().post(new TaskResultBean(
                                    TaskResultBean.ResultCode.ERROR.getCode(),
                                    "share error",
                                    "share", mCallBackName));
                            Toast.makeText(VirusShareActivity.this, R.string.share_failed,
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onShareSuccess(String platform) {
                            Taolu.googleAnalytics(AnalyticsUtil.Type.EVENT,
                                    AnalyticsUtil.Category.SHARE.getCategory(),
                                    AnalyticsUtil.Action.SHARE.getAction(),
                                    platform);
                            TaskCompleteManager.taskComplete(VirusShareActivity.this,
                                    BaseTaskBean.getVirusShareTask());
                            RxBus.getDefault().post(new TaskResultBean(
                                    TaskResultBean.ResultCode.SUCCESS.getCode(), 0,
                                    "share",
                                    mCallBackName));
                        }
                    });

            // Close only dismisses the dialog, while cancel only posts a CANCEL result; neither
            // finishes the activity.
            dialogView.setOnCloseClickListener(new OnCloseClickListener() {
                @Override
                public void onCloseClick(View view) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onCancelClick(View view) {
                    RxBus.getDefault().post(new TaskResultBean(
                            TaskResultBean.ResultCode.CANCEL.getCode(),
                            "cancel by user",
                            "share", mCallBackName));
                }
            });

            dialog.setContentView(dialogView);
            // When the config shows a close button, back and outside taps do not dismiss the
            // dialog, so the user must use that button.
            dialog.setCancelable(!mShareBean.isShowCloseBtn());
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Dims what is behind the dialog to half; the flag added below is what makes the dim
            // amount take effect.
            lp.dimAmount = 0.5f;
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            dialog.show();

        }
    }

    /**
     * Records the cancel, tells the caller through RxBus, then closes the screen.
     */
    private void onCancel() {
        Taolu.googleAnalytics(AnalyticsUtil.Type.EVENT,
                AnalyticsUtil.Category.VIRUS_SHARE.getCategory(),
                AnalyticsUtil.Action.CANCEL.getAction());
        RxBus.getDefault().post(new TaskResultBean(TaskResultBean.ResultCode.CANCEL.getCode(),
                "cancel by user",
                "share", mCallBackName));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_view) {
            onCancel();
        } else if (view.getId() == R.id.share_view) {
            onShareClick();
        }
    }

    /**
     * Static, so it holds only the context it is given; the activity passes itself, and it lives
     * as long as the adapter does.
     */
    public static class CoinLogAdapter extends BaseAdapter {
        private static final String tag = CoinLogAdapter.class.getSimpleName();

        private List<CoinLogBean> mItems;

        private Context mContext;

        public CoinLogAdapter(Context context) {
            mItems = new ArrayList<>();

            mContext = context;
        }

        /**
         * Null or empty lists return early, so no needless refresh is triggered; items are
         * appended, never replaced, so repeated calls add duplicates.
         */
        public void addItems(List<CoinLogBean> items) {
            if (items == null || items.isEmpty()) {
                return;
            }

            mItems.addAll(items);

            notifyDataSetChanged();
        }

        public void addItem(CoinLogBean item) {
            if (item == null) {
                return;
            }

            mItems.add(item);

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated and its holder stored in the tag only when
            // the list gives no view to reuse.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.virus_coin_log_item_view, null);
                viewHolder = new ViewHolder();
                viewHolder.timeTv = view.findViewById(R.id.time_tv);
                viewHolder.contentTv = view.findViewById(R.id.content_tv);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.contentTv.setText(mItems.get(position).getContent());
            // The row time comes from the bean's time value formatted by TimeUtil using this
            // pattern.
            viewHolder.timeTv.setText(TimeUtil.createTimeFormat("yyyy.MM.dd HH:mm", mItems.get(position).getTime()));

            return view;
        }

        /**
         * Caches the two text views of a row so that recycled rows skip findViewById.
         */
        public class ViewHolder {
            public TextView timeTv;
            public TextView contentTv;
        }
    }

}
