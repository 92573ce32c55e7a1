/*
 * Shows one share target as an icon and label and performs the share when tapped. setDatas picks
 * the drawable and label by matching the platform name, ignoring case, against the SocialPlatform
 * constants. An unknown or null platform disables the tile, which ShareContentView uses to leave
 * it out. A tap hands the share text to ShareUtil, reports the outcome to OnShareListener, and
 * then asks OnCloseClickListener to close.
 */
package com.frame.mhy.taolumodule.view.share;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.mhy.taolumodule.R;
import com.frame.mhy.taolumodule.task.OnShareListener;
import com.frame.mhy.taolumodule.util.PlatFormUtil;
import com.frame.mhy.taolumodule.util.ShareUtil;
import com.frame.mhy.taolumodule.view.OnCloseClickListener;

public class ShareItemView extends RelativeLayout implements View.OnClickListener{
    private static final String tag = ShareItemView.class.getSimpleName();
    private ImageView imageView;
    private TextView textView;
    private PlatFormUtil.SocialPlatform mPlatform;
    private String mShareContent;
    private OnShareListener mOnShareListener;
    private OnCloseClickListener mOnCloseClickListener;

    /**
     * Inflation runs onFinishInflate, so the image and text children and the click listener are
     * bound before setDatas uses them.
     */
    public static ShareItemView getInstance(Context context, PlatFormUtil.SocialPlatform platform, String shareContent, OnShareListener listener){
        ShareItemView view = (ShareItemView) LayoutInflater.from(context).inflate(R.layout.share_item_view, null);
        view.setDatas(platform, shareContent, listener);
        return view;
    }

    /**
     * ShareContentView sets this either when it builds the tile or later through its own setter.
     */
    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        this.mOnCloseClickListener = onCloseClickListener;
    }

    public ShareItemView(Context context) {
        super(context);

    }

    public ShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ShareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShareItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * The whole tile is the click target, not just the icon.
     */
    public void initView(){
        imageView = findViewById(R.id.icon_iv);
        textView = findViewById(R.id.text_tv);
        setOnClickListener(this);
    }

    public void setDatas(PlatFormUtil.SocialPlatform platform, String shareContent, OnShareListener listener){
        mPlatform = platform;
        mShareContent = shareContent;
        mOnShareListener = listener;
        updateView();
    }

    private void updateView(){
        if(mPlatform == null){
            setEnabled(false);
        }else{
            // The first matching constant wins; each label is a fixed string here rather than a
            // resource.
            if(PlatFormUtil.SocialPlatform.PLATFORM_QQ.equalsIgnoreCase(mPlatform.getName())){
                imageView.setImageResource(R.drawable.share_qq);
                textView.setText("QQ");
            }else if(PlatFormUtil.SocialPlatform.PLATFORM_QZONE.equalsIgnoreCase(mPlatform.getName())){
                imageView.setImageResource(R.drawable.share_qzone);
                textView.setText("QQ空间");
            }else if(PlatFormUtil.SocialPlatform.PLATFORM_WECHAT.equalsIgnoreCase(mPlatform.getName())){
                imageView.setImageResource(R.drawable.share_wechat);
                textView.setText("微信");
            }else if(PlatFormUtil.SocialPlatform.PLATFORM_WECHATMOMENTS.equalsIgnoreCase(mPlatform.getName())){
                imageView.setImageResource(R.drawable.share_wechatmoments);
                textView.setText("朋友圈");
            }else if(PlatFormUtil.SocialPlatform.PLATFORM_SINAWEIBO.equalsIgnoreCase(mPlatform.getName())){
                imageView.setImageResource(R.drawable.share_sinaweibo);
                textView.setText("微博");
            }else if(PlatFormUtil.SocialPlatform.PLATFORM_FACEBOOK.equalsIgnoreCase(mPlatform.getName())){
                imageView.setImageResource(R.drawable.share_facebook);
                textView.setText("Facebook");
            }else if(PlatFormUtil.SocialPlatform.PLATFORM_TWITTER.equalsIgnoreCase(mPlatform.getName())){
                imageView.setImageResource(R.drawable.share_twitter);
                textView.setText("Twitter");
            }else{
                // A name outside the known set disables the tile and leaves the layout's default
                // icon and text.
                setEnabled(false);
            }
        }
    }

    private void onCloseClick(View view){
        if(mOnCloseClickListener != null){
            mOnCloseClickListener.onCloseClick(view);
        }
    }

    @Override
    public void onClick(View view) {
        // Sharing is attempted only when there is content. ShareUtil's boolean result chooses
        // between the success and error callbacks, both keyed by the platform name.
        if(!TextUtils.isEmpty(mShareContent)){
            boolean result = ShareUtil.share(getContext(), mPlatform, mShareContent);
            if(result){
                mOnShareListener.onShareSuccess(mPlatform.getName());
            }else{
                mOnShareListener.onShareError(mPlatform.getName(), new Throwable("share by system error"));
            }
        }
        // The close request is sent on every tap, including when there was no content to share or
        // the share failed.
        onCloseClick(view);
    }
}
