/*
 * Holds configuration read from JSON by Gson, whose SerializedName annotations map lowercase keys
 * such as "adconfig" and "platformkey" to the fields. Nested beans carry the ad app key and unit
 * ids, coin prompt texts, and one key/secret entry per social platform. Apart from accessors, the
 * only logic is containPlatform. It scans the platform entries to decide whether a given social
 * platform is covered, letting two platforms count an entry of a related platform as their own.
 */
package com.frame.mhy.taolumodule.model.bean;

import android.text.TextUtils;

import com.frame.mhy.taolumodule.util.PlatFormUtil;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 配置信息
 */
public class ConfigInfoBean extends BaseBean {
    /**
     * Gson fills this from the "adconfig" object; it stays null when that key is absent, so
     * callers must check before reading unit ids.
     */
    @SerializedName("adconfig")
    private AdConfig adConfig;
    @SerializedName("coinhint")
    private CoinHint coinHint;
    /**
     * Without an annotation, Gson matches the JSON key "mobkey" by the field name exactly.
     */
    private String mobkey;
    // 币名称
    @SerializedName("currency")
    private String coinName;
    /**
     * Filled from the "platformkey" array; when the key is missing the field stays null and
     * containPlatform answers false.
     */
    @SerializedName("platformkey")
    private List<PlatformKeyBean> platformKeyList;
    // 回调地址
    @SerializedName("redirecturi")
    private String redirectUri;
    // 奖励数
    private int reward;


    public String getMobkey() {
        return mobkey;
    }

    public void setMobkey(String mobkey) {
        this.mobkey = mobkey;
    }

    public List<PlatformKeyBean> getPlatformKeyList() {
        return platformKeyList;
    }

    public void setPlatformKeyList(List<PlatformKeyBean> platformKeyList) {
        this.platformKeyList = platformKeyList;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public CoinHint getCoinHint() {
        return coinHint;
    }

    public void setCoinHint(CoinHint coinHint) {
        this.coinHint = coinHint;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    /**
     * reward is a primitive int, so a missing "reward" key leaves it at 0, not null.
     */
    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    // QZone 复用 QQ 的 key，朋友圈复用微信的 key
    public boolean containPlatform(PlatFormUtil.SocialPlatform platform) {
        // A null list or null platform returns false before any entry is read.
        if (platformKeyList == null || platform == null) {
            return false;
        }
        // Entries are scanned in order and null entries are skipped; the first entry that meets
        // any of the three tests returns true, so entry order does not change the result.
        for (PlatformKeyBean keyBean : platformKeyList) {
            if (keyBean != null) {
                // Direct test: case-insensitive comparison of the platform's name with the entry's
                // platform string, so an entry "qq" matches a platform named "QQ".
                if (!TextUtils.isEmpty(platform.getName())
                        && platform.getName().equalsIgnoreCase(keyBean.getPlatform())) {
                    return true;
                }
                // The empty check keeps a null entry platform from being dereferenced; this test
                // lets the QQ entry satisfy a QZone request.
                if (!TextUtils.isEmpty(keyBean.getPlatform())
                        && PlatFormUtil.SocialPlatform.PLATFORM_QZONE.equalsIgnoreCase(platform.getName())
                        && keyBean.getPlatform().equalsIgnoreCase(PlatFormUtil.SocialPlatform.PLATFORM_QQ.getName())) {
                    return true;
                }
                // Same shape as the QZone test, pairing the moments platform with the WeChat
                // entry.
                if (!TextUtils.isEmpty(keyBean.getPlatform())
                        && PlatFormUtil.SocialPlatform.PLATFORM_WECHATMOMENTS.equalsIgnoreCase(platform.getName())
                        && keyBean.getPlatform().equalsIgnoreCase(PlatFormUtil.SocialPlatform.PLATFORM_WECHAT.getName())) {
                    return true;
                }
            }
        }
        // Reached when no entry passed, including an empty list.
        return false;
    }

    /**
     * Fields have no annotations, so the JSON keys "key", "platform" and "secret" map by name;
     * platform is the string containPlatform compares.
     */
    public static class PlatformKeyBean extends BaseBean {
        private String key;
        private String platform;
        private String secret;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getSecret() {
            return secret;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }
    }

    public static class AdConfig extends BaseBean {
        /**
         * The JSON "key" value lands in appid.
         */
        @SerializedName("key")
        private String appid;
        @SerializedName("unitids")
        private UnitIdBean unitId;

        public UnitIdBean getUnitId() {
            return unitId;
        }

        public void setUnitId(UnitIdBean unitId) {
            this.unitId = unitId;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        /**
         * One unit id string per ad format; "native" is mapped to nativeId because native is a
         * Java reserved word and cannot name a field.
         */
        public static class UnitIdBean extends BaseBean {
            private String banner;
            private String interstitial;
            @SerializedName("native")
            private String nativeId;
            @SerializedName("rewardedvideo")
            private String rewardedVideo;

            public String getBanner() {
                return banner;
            }

            public void setBanner(String banner) {
                this.banner = banner;
            }

            public String getInterstitial() {
                return interstitial;
            }

            public void setInterstitial(String interstitial) {
                this.interstitial = interstitial;
            }

            public String getRewardedVideo() {
                return rewardedVideo;
            }

            public void setRewardedVideo(String rewardedVideo) {
                this.rewardedVideo = rewardedVideo;
            }

            public String getNativeId() {
                return nativeId;
            }

            public void setNativeId(String nativeId) {
                this.nativeId = nativeId;
            }
        }
    }

    /**
     * Texts read from "msg", "button_get" and "button_relive"; any missing key leaves its field
     * null.
     */
    public static class CoinHint extends BaseBean {
        private String msg;
        @SerializedName("button_get")
        private String buttonGet;
        @SerializedName("button_relive")
        private String buttonRelive;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getButtonGet() {
            return buttonGet;
        }

        public void setButtonGet(String buttonGet) {
            this.buttonGet = buttonGet;
        }

        public String getButtonRelive() {
            return buttonRelive;
        }

        public void setButtonRelive(String buttonRelive) {
            this.buttonRelive = buttonRelive;
        }
    }
}
