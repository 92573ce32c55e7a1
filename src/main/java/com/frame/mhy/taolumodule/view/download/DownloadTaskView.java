/*
 * Shows one app-download offer card and, when its button is tapped, checks the offer's URL and
 * hands it to ApkDownloadManager. getInstance inflates the download_task_view layout, whose root
 * must be this class. onFinishInflate then binds the child views, and setDatas stores the bean and
 * download listener and fills the card. A download click reports error or success to the
 * OnDownloadListener and then dismisses through the OnCloseClickListener; the close button reports
 * cancel followed by close. Both listeners are read at click time, so setOnCloseClickListener may
 * be called after getInstance.
 */
package com.frame.mhy.taolumodule.view.download;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.mhy.taolumodule.R;
import com.frame.mhy.taolumodule.manager.ApkDownloadManager;
import com.frame.mhy.taolumodule.model.bean.task.DownloadTaskBean;
import com.frame.mhy.taolumodule.task.OnDownloadListener;
import com.frame.mhy.taolumodule.util.GlideTransform;
import com.frame.mhy.taolumodule.util.GlideUtil;
import com.frame.mhy.taolumodule.view.OnCloseClickListener;

public class DownloadTaskView extends RelativeLayout implements View.OnClickListener {

    private static final String tag = DownloadTaskView.class.getSimpleName();


    private TextView titleView;
    private ImageView appIconView;
    private TextView appNameView;
    private TextView appDescView;
    private TextView downloadView;
    private View closeView;

    private DownloadTaskBean mDownloadTaskBean;
    private OnCloseClickListener mOnCloseClickListener;
    private OnDownloadListener mOnDownloadListener;

    /**
     * Returns null when the bean is null, so callers must check before adding the view. The layout
     * is inflated with no parent, which leaves layout params to the caller.
     */
    public static DownloadTaskView getInstance(Context context,DownloadTaskBean downloadTaskBean,OnDownloadListener onDownloadListener){
        DownloadTaskView downloadTaskView=null;
        if(downloadTaskBean!=null){
            downloadTaskView= (DownloadTaskView) LayoutInflater.from(context).inflate(R.layout.download_task_view,null);
            downloadTaskView.setDatas(downloadTaskBean,onDownloadListener);
        }
        return downloadTaskView;
    }

    public DownloadTaskView(Context context) {
        super(context);
    }

    public DownloadTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DownloadTaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        this.mOnCloseClickListener = onCloseClickListener;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Runs from onFinishInflate, so the view fields are set only on instances built from the
     * layout. Both the close control and the download button route to onClick here.
     */
    private void initView() {
        closeView=findViewById(R.id.close_view);
        titleView= findViewById(R.id.title_tv);
        appIconView= findViewById(R.id.app_icon_iv);
        appNameView= findViewById(R.id.app_name_tv);
        appDescView= findViewById(R.id.app_desc_tv);
        downloadView= findViewById(R.id.app_download_tv);

        closeView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
    }


    /**
     * Must be called after inflation, because updateView writes into the bound child views.
     */
    public void setDatas(DownloadTaskBean downloadTaskBean,
                         OnDownloadListener onDownloadListener) {
        this.mDownloadTaskBean = downloadTaskBean;
        this.mOnDownloadListener = onDownloadListener;
        updateView();
    }

    public void updateView() {
        // A null bean only disables the view and leaves the texts and icon as the layout defines
        // them.
        if (mDownloadTaskBean == null) {
            setEnabled(false);
        } else {
            titleView.setText(mDownloadTaskBean.getTitle());
            closeView.setVisibility(mDownloadTaskBean.isShowCloseBtn() ? VISIBLE : GONE);
            appNameView.setText(mDownloadTaskBean.getAppName());
            appDescView.setText(mDownloadTaskBean.getAppIntroduction());
            downloadView.setText(mDownloadTaskBean.getBtnTitle());
            GlideUtil.loadImageShape(getContext(), mDownloadTaskBean.getAppLogo(),
                    appIconView, GlideTransform.ROUND, 10);
        }
    }


    private void onDownloadClick(View view) {
        if (mDownloadTaskBean == null) {
            if (mOnDownloadListener != null) {
                mOnDownloadListener.onDownloadError(new Throwable("download taskbean is null"));
            }
        } else {
            boolean isIllegal = false;
            if (TextUtils.isEmpty(mDownloadTaskBean.getDownloadUrl())
                    || ! (mDownloadTaskBean.getDownloadUrl().startsWith("http")
                            || mDownloadTaskBean.getDownloadUrl().startsWith("https"))) {
                isIllegal = true;
            }

            // A parse failure goes down the same error path as a bad prefix.
            try {
                Uri.parse(mDownloadTaskBean.getDownloadUrl());
            }catch (Exception  e){
                isIllegal=true;
            }

            if (isIllegal) {
                if (mOnDownloadListener != null) {
                    mOnDownloadListener.onDownloadError(new Throwable("download url is Illegal"));
                }
                // The card is dismissed on both outcomes, so a failed download leaves no retry
                // button.
                onCloseClick(view);
            } else {
                ApkDownloadManager.getInstance().downloadApk(getContext(),
                        mDownloadTaskBean.getDownloadUrl());
                // Success is reported right after downloadApk returns, and it carries the app name
                // rather than the URL.
                if (mOnDownloadListener != null) {
                    mOnDownloadListener.onDownloadSuccess(mDownloadTaskBean.getAppName());
                }
                onCloseClick(view);
            }

        }
    }

    private void onCloseClick(View view) {
        if (mOnCloseClickListener != null) {
            mOnCloseClickListener.onCloseClick(view);
        }
    }

    private void onCancelClick(View view) {
        if (mOnCloseClickListener != null) {
            mOnCloseClickListener.onCancelClick(view);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.app_download_tv) {
            onDownloadClick(view);
        } else if (view.getId() == R.id.close_view) {
            // Cancel is reported before close, so a host listening to both sees the cancel first.
            onCancelClick(view);
            onCloseClick(view);
        }
    }
}
