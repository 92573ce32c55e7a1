/*
 * Sets up the ShareSDK platforms from the downloaded config, and sends text or image shares
 * straight to a chosen social app through an ACTION_SEND intent. initShareSdk reads the mob key
 * and the per-platform key list from ConfigFactory's root bean and initialises the SDK with that
 * key. It then hands each recognised entry to a private init method, which builds that platform's
 * dev-info map. The two share overloads do not depend on that setup: the platform overload maps a
 * SocialPlatform to a fixed package and activity. The five-argument overload builds the intent,
 * targets it, and starts it only when some installed activity resolves it.
 */
package com.frame.mhy.taolumodule.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.frame.mhy.netutil.LogUtil;
import com.frame.mhy.taolumodule.model.bean.ConfigInfoBean;
import com.frame.mhy.taolumodule.model.bean.ConfigRootBean;
import com.frame.mhy.taolumodule.model.factory.ConfigFactory;
import com.frame.mhy.taolumodule.util.PlatFormUtil.SocialPlatform;

import java.io.File;
import java.util.HashMap;

public class ShareUtil {
    private static final String tag = ShareUtil.class.getSimpleName();
    /**
     * Returns true as soon as the config holds a platform key list, even if the list is empty or
     * no entry matches a known platform, so the result says nothing about whether any single
     * platform was set up.
     */
    public static boolean initShareSdk(Context context){
        boolean ret = false;
        ConfigRootBean rootBean = ConfigFactory.getRootBean();
        if(rootBean != null
                && rootBean.getRes() != null
                && rootBean.getRes().getConfigInfo() != null
                && rootBean.getRes().getConfigInfo().getPlatformKeyList() != null){
            ret = true;
            ConfigInfoBean configInfoBean = rootBean.getRes().getConfigInfo();
            LogUtil.i(tag, "mobkey = " + configInfoBean.getMobkey());
            // 通过代码注册你的AppKey和AppSecret
            ShareSDK.initSDK(context, configInfoBean.getMobkey());
            // Entries are matched by platform name ignoring case. Null entries and names outside
            // the five handled platforms are skipped. A repeated platform is passed to
            // setPlatformDevInfo again with the later entry's keys.
            for(ConfigInfoBean.PlatformKeyBean kb : configInfoBean.getPlatformKeyList()) {
                if(kb != null){
                    if(SocialPlatform.PLATFORM_QQ.equalsIgnoreCase(kb.getPlatform())){
                        initQQ(kb.getKey(), kb.getSecret());
                    } else if(SocialPlatform.PLATFORM_WECHAT.equalsIgnoreCase(kb.getPlatform())){
                        initWechat(kb.getKey(), kb.getSecret());
                    } else if(SocialPlatform.PLATFORM_SINAWEIBO.equalsIgnoreCase(kb.getPlatform())){
                        // Weibo, Twitter and Facebook all get the one redirect URI from the
                        // config, not a per-platform value.
                        initSinaWeibo(kb.getKey(), kb.getSecret(), configInfoBean.getRedirectUri());
                    } else if(SocialPlatform.PLATFORM_TWITTER.equalsIgnoreCase(kb.getPlatform())){
                        initTwitter(kb.getKey(), kb.getSecret(), configInfoBean.getRedirectUri());
                    } else if(SocialPlatform.PLATFORM_FACEBOOK.equalsIgnoreCase(kb.getPlatform())){
                        initFacebook(kb.getKey(), kb.getSecret(), configInfoBean.getRedirectUri());
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 初始化QQ
     */
    private static void initQQ(String key, String secret){
        LogUtil.i(tag, "initQQ key = " + key);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // For QQ the config key is stored as AppId and the config secret is stored under AppKey,
        // unlike Weibo where the key itself is AppKey.
        hashMap.put("AppId",key);
        hashMap.put("AppKey",secret);
        // Every platform map sets ShareByAppClient and Enable to the string "true", not to a
        // Boolean.
        hashMap.put("ShareByAppClient","true");
        hashMap.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(QQ.NAME,hashMap);
    }

    /**
     * 初始化微信
     */
    private static void initWechat(String key, String secret){
        LogUtil.i(tag, "initWechat key = " + key);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("AppId",key);
        hashMap.put("AppSecret",secret);
        hashMap.put("ShareByAppClient","true");
        hashMap.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(Wechat.NAME, hashMap);
    }

    /**
     * 初始化新浪微博
     */
    private static void initSinaWeibo(String key, String secret, String callbackUrl){
        LogUtil.i(tag, "initSinaWeibo key = " + key + ", callbackUrl = " + callbackUrl);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("AppKey", key);
        hashMap.put("AppSecret", secret);
        hashMap.put("RedirectUrl", callbackUrl);
        hashMap.put("ShareByAppClient","true");
        hashMap.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, hashMap);
    }

    /**
     * 初始化推特
     */
    private static void initTwitter(String key, String secret, String callbackUrl){
        LogUtil.i(tag, "initTwitter key = " + key + ", callbackUrl = " + callbackUrl);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("ConsumerKey",key);
        hashMap.put("ConsumerSecret",secret);
        hashMap.put("CallbackUrl",callbackUrl);
        hashMap.put("ShareByAppClient","true");
        hashMap.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(Twitter.NAME, hashMap);
    }

    /**
     * 初始化脸谱
     */
    private static void initFacebook(String key, String secret, String callbackUrl){
        LogUtil.i(tag, "initFacebook key = " + key + ", callbackUrl = " + callbackUrl);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // Twitter and Facebook use the same ConsumerKey, ConsumerSecret and CallbackUrl field
        // names; only the platform NAME given to setPlatformDevInfo differs.
        hashMap.put("ConsumerKey",key);
        hashMap.put("ConsumerSecret",secret);
        hashMap.put("CallbackUrl",callbackUrl);
        hashMap.put("ShareByAppClient","true");
        hashMap.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(Facebook.NAME, hashMap);
    }


    /**
     * Null or empty content returns false and sends no intent. A null platform leaves package and
     * activity null, so an untargeted intent is sent. A platform name outside the five listed
     * returns false.
     */
    public static boolean share(Context context, SocialPlatform socialPlatform, String content){
        boolean ret = false;
        if(!TextUtils.isEmpty(content)){
            String packageName = null;
            String activity = null;
            if(socialPlatform != null){
                if(SocialPlatform.PLATFORM_QQ.equalsIgnoreCase(socialPlatform.getName())){
                    packageName = "com.tencent.mobileqq";
                    activity = "com.tencent.mobileqq.activity.JumpActivity";
                } else if(SocialPlatform.PLATFORM_WECHAT.equalsIgnoreCase(socialPlatform.getName())){
                    packageName = "com.tencent.mm";
                    activity = "com.tencent.mm.ui.tools.ShareImgUI";
                } else if(SocialPlatform.PLATFORM_SINAWEIBO.equalsIgnoreCase(socialPlatform.getName())){
                    packageName = "com.sina.weibo";
                    activity = "com.sina.weibo.composerinde.ComposerDispatchActivity";
                } else if(SocialPlatform.PLATFORM_FACEBOOK.equalsIgnoreCase(socialPlatform.getName())){
                    packageName = "com.facebook.katana";
                    activity = "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias";
                } else if(SocialPlatform.PLATFORM_TWITTER.equalsIgnoreCase(socialPlatform.getName())){
                    packageName = "com.twitter.android";
                    activity = "com.twitter.app.dm.DMActivity";
                } else {
                    return false;
                }
            }
            // imgPath is null here, so this path always shares text only (see the caught exception
            // in the overload below).
            ret = share(context, content, null, packageName, activity);
        }
        return ret;
    }

    public static boolean share(Context context, String content, String imgPath, String packageName, String activity){
        boolean ret = false;
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri = null;
        try{
            // A null imgPath makes the File constructor throw NullPointerException. The exception
            // is caught and uri stays null, which keeps the share as plain text.
            uri = Uri.fromFile(new File(imgPath));
        } catch (Exception e){
            e.printStackTrace();
        }
        // An attached image replaces this type with "image/*".
        intent.setType("text/plain");
        if(uri != null){
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            // With an image attached, the text is sent both as sms_body and as EXTRA_TEXT below.
            intent.putExtra("sms_body", content);
        }
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // A named activity pins the intent to that exact component. With only a package, the
        // system chooses among that app's matching activities. With neither, the intent stays
        // implicit.
        if(!TextUtils.isEmpty(packageName)){
            if(!TextUtils.isEmpty(activity)){
                intent.setClassName(packageName, activity);
            } else {
                intent.setPackage(packageName);
            }
        }
        // check intent
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            context.startActivity(intent);
            ret = true;
        }
        return ret;
    }
}
