/*
 * Maps the social platforms used for sharing to the NAME constants of the ShareSDK platform
 * classes, and finds the constant whose name matches a given string regardless of case.
 */
package com.frame.mhy.taolumodule.util;

import android.text.TextUtils;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class PlatFormUtil {

    public enum SocialPlatform {
        PLATFORM_QQ(QQ.NAME),
        PLATFORM_QZONE(QZone.NAME),
        PLATFORM_WECHAT(Wechat.NAME),
        PLATFORM_WECHATMOMENTS(WechatMoments.NAME),
        PLATFORM_FACEBOOK(Facebook.NAME),
        PLATFORM_TWITTER(Twitter.NAME),
        PLATFORM_SINAWEIBO(SinaWeibo.NAME);

        private String name;

        private SocialPlatform(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * A null name never matches; otherwise case is ignored on both sides.
         */
        public boolean equalsIgnoreCase(String platName) {
            return name == null ? false : name.equalsIgnoreCase(platName);
        }

        /**
         * Returns null for a null or empty name and for a name that matches none of the seven
         * platforms. The checks run in a fixed order and the first match wins, which matters only
         * if two NAME constants are equal ignoring case.
         */
        public static SocialPlatform getPlatByName(String platName) {
            SocialPlatform platform = null;
            if (!TextUtils.isEmpty(platName)) {
                if (PLATFORM_QQ.equalsIgnoreCase(platName)) {
                    platform = PLATFORM_QQ;
                } else if (PLATFORM_QZONE.equalsIgnoreCase(platName)) {
                    platform = PLATFORM_QZONE;
                } else if (PLATFORM_WECHAT.equalsIgnoreCase(platName)) {
                    platform = PLATFORM_WECHAT;
                } else if (PLATFORM_WECHATMOMENTS.equalsIgnoreCase(platName)) {
                    platform = PLATFORM_WECHATMOMENTS;
                } else if (PLATFORM_SINAWEIBO.equalsIgnoreCase(platName)) {
                    platform = PLATFORM_SINAWEIBO;
                } else if (PLATFORM_TWITTER.equalsIgnoreCase(platName)) {
                    platform = PLATFORM_TWITTER;
                } else if (PLATFORM_FACEBOOK.equalsIgnoreCase(platName)) {
                    platform = PLATFORM_FACEBOOK;
                }
            }
            return platform;
        }
    }

}
