/*
 * Defines the fixed vocabulary for analytics records: Type tells screen views from events, while
 * Category and Action each attach a lowercase string code to every constant. Callers pick
 * constants and read the codes through getCategory and getAction. The enums hold no state beyond
 * these fixed strings.
 */
package com.frame.mhy.taolumodule.analytics;

public class AnalyticsUtil {
    // 事件类型
    public enum Type {
        /**
         * Unlike Category and Action, Type has no string code, so only the constant names tell its
         * two values apart.
         */
        SCREEN,
        EVENT;
    }

    // 事件类别
    public enum Category {
        // 事件统计
        EVENT("event"),
        // 配置统计
        CONFIG("config"),
        // 用户赚币
        EARN("earn"),
        // 下载任务
        DOWNLOAD("download"),
        // 病毒式分享
        VIRUS_SHARE("virus_share"),
        // 分享
        SHARE("share"),
        // 关注
        FOLLOW("follow"),
        // 展示激励视屏广告
        SHOW_REWARDED_ADS("show_rewarded_ads"),
        // 加载激励视屏广告
        LOAD_REWARDED_ADS("load_rewarded_ads"),
        // 激励视屏广告
        REWARDED_ADS("rewarded_ads"),
        // 展示插屏广告
        SHOW_INTERSTITIAL("show_interstitial"),
        // 加载插屏广告
        LOAD_INTERSTITIAL("load_interstitial"),
        // 插屏广告
        INTERSTITIAL("interstitial");

        /**
         * Set once by the constructor; every code is the constant name in lowercase, so
         * VIRUS_SHARE carries "virus_share".
         */
        private String str;

        private Category(String str) {
            this.str = str;
        }

        public String getCategory() {
            return str;
        }
    }

    public enum Action {
        // app启动
        APP_START("app_start"),
        // 下次吧
        NEXT("next"),
        // 取消
        CANCEL("cancel"),
        // 下载
        DOWNLOAD("download"),
        // 点击
        CLICK("click"),
        // 分享
        SHARE("share"),
        // 关注
        FOLLOW("follow"),
        // 展示
        SHOW("show"),
        // 成功
        SUCCESS("success"),
        // 失败
        FAILED("failed");

        /**
         * Some codes ("download", "share", "follow") also appear in Category, so a code string
         * alone does not show which enum it came from.
         */
        private String str;

        private Action(String str) {
            this.str = str;
        }

        public String getAction() {
            return str;
        }
    }
}
