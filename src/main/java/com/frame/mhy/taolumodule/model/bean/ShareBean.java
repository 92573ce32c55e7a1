/*
 * Carries share settings read by Gson: title and content, share text and link, button labels, a
 * coin icon, flags for a custom UI and a close button, and a list of platform names.
 * SerializedName annotations map lowercase JSON keys such as "sharetext" to the fields. A copy
 * constructor lets a caller change a separate bean's simple fields without touching the source.
 */
package com.frame.mhy.taolumodule.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShareBean extends BaseBean {
    private String title;
    private String content;
    @SerializedName("coinicon")
    private String coinIcon;
    @SerializedName("sharetext")
    private String shareText;
    @SerializedName("shareurl")
    private String shareUrl;
    @SerializedName("sharebutton")
    private String shareButton;
    @SerializedName("gaincoinsbutton")
    private String gainCoinsButton;
    /**
     * The annotation string must stay exactly as the key is spelled in the JSON; otherwise this
     * flag is never filled and keeps its default false.
     */
    @SerializedName("iscoustomui")
    private boolean isCustomUi;
    /**
     * Like isCustomUi, this is false whenever the key is absent.
     */
    @SerializedName("showclosebtn")
    private boolean showCloseBtn;
    /**
     * No annotation, so the JSON key "platforms" maps by name; the entries are platform name
     * strings.
     */
    private List<String> platforms;

    /**
     * Copies every field. A null argument throws NullPointerException. The platforms list is
     * shared, not duplicated, so adding to or removing from the copy's list also changes the
     * source's list; reassigning a field on the copy does not.
     */
    public ShareBean(ShareBean shareBean) {
        this.title = shareBean.title;
        this.content = shareBean.content;
        this.coinIcon = shareBean.coinIcon;
        this.shareText = shareBean.shareText;
        this.shareUrl = shareBean.shareUrl;
        this.shareButton = shareBean.shareButton;
        this.gainCoinsButton = shareBean.gainCoinsButton;
        this.isCustomUi = shareBean.isCustomUi;
        this.showCloseBtn = shareBean.showCloseBtn;
        this.platforms = shareBean.platforms;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoinIcon() {
        return coinIcon;
    }

    public void setCoinIcon(String coinIcon) {
        this.coinIcon = coinIcon;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareButton() {
        return shareButton;
    }

    public void setShareButton(String shareButton) {
        this.shareButton = shareButton;
    }

    public String getGainCoinsButton() {
        return gainCoinsButton;
    }

    public void setGainCoinsButton(String gainCoinsButton) {
        this.gainCoinsButton = gainCoinsButton;
    }

    public boolean isCustomUi() {
        return isCustomUi;
    }

    public void setCustomUi(boolean customUi) {
        isCustomUi = customUi;
    }

    public boolean isShowCloseBtn() {
        return showCloseBtn;
    }

    public void setShowCloseBtn(boolean showCloseBtn) {
        this.showCloseBtn = showCloseBtn;
    }

    public List<String> getPlatforms() {
        return platforms;
    }

    public void setPlatforms(List<String> platforms) {
        this.platforms = platforms;
    }
}
