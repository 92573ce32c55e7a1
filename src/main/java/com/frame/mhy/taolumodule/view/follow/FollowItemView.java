/*
 * Renders one tappable social-platform tile and performs the follow or join action for that
 * platform when tapped. setDatas stores a platform bean and a follow listener. updateView then
 * picks the icon and label by a case-insensitive match of the bean's platform name against the
 * five PlatFormUtil constants, disabling the view for a null bean or any other name.
 * FollowTaskView reads that enabled state to drop unusable tiles. A click anywhere on the tile
 * goes to onFollowItemClick, which reports to the OnFollowListener and dismisses through the
 * OnCloseClickListener only for QQ failures and for WeChat.
 */
package com.frame.mhy.taolumodule.view.follow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;

import com.frame.mhy.netutil.LogUtil;
import com.frame.mhy.taolumodule.R;
import com.frame.mhy.taolumodule.model.bean.task.FollowTaskBean;
import com.frame.mhy.taolumodule.task.OnFollowListener;
import com.frame.mhy.taolumodule.util.PlatFormUtil;
import com.frame.mhy.taolumodule.util.TencentUtil;
import com.frame.mhy.taolumodule.view.OnCloseClickListener;

import java.util.HashMap;

public class FollowItemView extends RelativeLayout implements View.OnClickListener {

    private static final String tag = FollowItemView.class.getSimpleName();

    private ImageView imageView;
    private TextView textView;

    private OnCloseClickListener mOnCloseClickListener;
    private OnFollowListener mOnFollowListener;
    private FollowTaskBean.PlatformIdBean mPlatformIdBean;

    /**
     * Returns null for a null bean. The cast requires follow_item_view's root to be this class,
     * and the view is inflated with no parent.
     */
    public static FollowItemView getInstance(Context context,FollowTaskBean.PlatformIdBean platformIdBean,OnFollowListener onFollowListener){
        FollowItemView followItemView=null;
        if(platformIdBean!=null){
            followItemView= (FollowItemView) LayoutInflater.from(context).inflate(R.layout.follow_item_view,null);
            followItemView.setDatas(platformIdBean,onFollowListener);
        }
        return followItemView;
    }

    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        this.mOnCloseClickListener = onCloseClickListener;
    }

    public FollowItemView(Context context) {
        super(context);
    }

    public FollowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FollowItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * The click listener is set on the tile itself rather than on a child, so a tap on the tile
     * reaches onClick.
     */
    public void initView() {
        imageView= findViewById(R.id.icon_iv);
        textView= findViewById(R.id.text_tv);

        setOnClickListener(this);
    }


    public void setDatas(FollowTaskBean.PlatformIdBean platformIdBean,
                         OnFollowListener onFollowListener) {
        mPlatformIdBean = platformIdBean;
        mOnFollowListener = onFollowListener;

        updateView();
    }

    private void updateView(){
        // The tile must pass two checks: getPlatByName must recognise the name, and the if-chain
        // below must match one of five names. Failing either one disables the tile.
        if(mPlatformIdBean==null || PlatFormUtil.SocialPlatform.getPlatByName(mPlatformIdBean.getPlatform())==null){
            setEnabled(false);
        }else{
            if (PlatFormUtil.SocialPlatform.PLATFORM_QQ.equalsIgnoreCase(mPlatformIdBean.getPlatform())) {
                imageView.setImageResource(R.drawable.share_qq);
                textView.setText("QQ");
            } else if (PlatFormUtil.SocialPlatform.PLATFORM_WECHAT.equalsIgnoreCase(mPlatformIdBean.getPlatform())) {
                imageView.setImageResource(R.drawable.share_wechat);
                textView.setText("微信");
            } else if (PlatFormUtil.SocialPlatform.PLATFORM_SINAWEIBO.equalsIgnoreCase(mPlatformIdBean.getPlatform())) {
                imageView.setImageResource(R.drawable.share_sinaweibo);
                textView.setText("微博");
            } else if (PlatFormUtil.SocialPlatform.PLATFORM_FACEBOOK.equalsIgnoreCase(mPlatformIdBean.getPlatform())) {
                imageView.setImageResource(R.drawable.share_facebook);
                textView.setText("Facebook");
            } else if (PlatFormUtil.SocialPlatform.PLATFORM_TWITTER.equalsIgnoreCase(mPlatformIdBean.getPlatform())) {
                imageView.setImageResource(R.drawable.share_twitter);
                textView.setText("Twitter");
            }else{
                // A name known to getPlatByName but outside these five still ends up disabled.
                setEnabled(false);
            }
        }
    }

    /**
     * Reads mPlatformIdBean without a null check, so it relies on setDatas having stored a bean,
     * which getInstance always does.
     */
    private void onFollowItemClick(View view) {
        // This listener only logs ShareSDK's follow result. It never reaches mOnFollowListener,
        // which has already been told of success.
        PlatformActionListener profileListener = new PlatformActionListener() {
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {
                LogUtil.i(tag,"onComplete",platform+"");
            }
            public void onError(Platform platform, int action,
                                Throwable t) {
                LogUtil.e(tag,"onError",platform+"\n "+t.getMessage());
            }

            public void onCancel(Platform platform, int action) {
                LogUtil.e(tag,"onCancel",platform+"");
            }
        };
        if(PlatFormUtil.SocialPlatform.PLATFORM_QQ.equalsIgnoreCase(mPlatformIdBean.getPlatform())){
            // The bean's id is passed as the QQ group to join, and the boolean returned decides
            // between reporting success and reporting an error.
            boolean isSuccess=TencentUtil.getInstance().joinQQGroup(getContext(),mPlatformIdBean.getId());
            if(mOnFollowListener!=null){
                if(isSuccess){
                    mOnFollowListener.onFollowSuccess(PlatFormUtil.SocialPlatform.PLATFORM_QQ.getName());
                }else{
                    mOnFollowListener.onFollowError(PlatFormUtil.SocialPlatform.PLATFORM_QQ.getName(),
                            new Throwable("join qqgroup error"));
                    // Closing on failure happens inside the listener check, so with no follow
                    // listener a failed join does not dismiss the tile's host.
                    onCloseClick(view);
                }
            }
        }else if (PlatFormUtil.SocialPlatform.PLATFORM_WECHAT.equalsIgnoreCase(mPlatformIdBean.getPlatform())) {
            // WeChat has no follow action here. It always reports an error and closes, and does
            // nothing at all when no follow listener is set.
            if(mOnFollowListener!=null){
                mOnFollowListener.onFollowError(PlatFormUtil.SocialPlatform.PLATFORM_WECHAT.getName(),
                        new Throwable("follow wechat public not support"));
                onCloseClick(view);
            }
        }else if (PlatFormUtil.SocialPlatform.PLATFORM_SINAWEIBO.equalsIgnoreCase(mPlatformIdBean.getPlatform())) {
            // Sina Weibo, Facebook and Twitter share one pattern: fetch the ShareSDK platform,
            // attach the logging listener, report success under ShareSDK's platform name, then
            // call followFriend with the bean's id.
            Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
            sinaWeibo.setPlatformActionListener(profileListener);
            if(mOnFollowListener!=null){
                // Success is reported before followFriend runs, so it means the request was
                // started, not that the follow went through. Any later error is only logged.
                mOnFollowListener.onFollowSuccess(sinaWeibo.getName());
            }
            sinaWeibo.followFriend(mPlatformIdBean.getId());
        }else if (PlatFormUtil.SocialPlatform.PLATFORM_FACEBOOK.equalsIgnoreCase(mPlatformIdBean.getPlatform())) {
            Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
            facebook.setPlatformActionListener(profileListener);
            if(mOnFollowListener!=null){
                mOnFollowListener.onFollowSuccess(facebook.getName());
            }
            facebook.followFriend(mPlatformIdBean.getId());
        }else if (PlatFormUtil.SocialPlatform.PLATFORM_TWITTER.equalsIgnoreCase(mPlatformIdBean.getPlatform())) {
            Platform twitter = ShareSDK.getPlatform(Twitter.NAME);
            twitter.setPlatformActionListener(profileListener);
            if(mOnFollowListener!=null){
                mOnFollowListener.onFollowSuccess(twitter.getName());
            }
            twitter.followFriend(mPlatformIdBean.getId());
        }
    }


    private void onCloseClick(View view) {
        if (mOnCloseClickListener != null) {
            mOnCloseClickListener.onCloseClick(view);
        }
    }

    @Override
    public void onClick(View view) {
        // Every click triggers the follow action with no id check, because the tile itself is the
        // only source this listener is registered on.
        onFollowItemClick(view);
    }
}
