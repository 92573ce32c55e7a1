/*
 * Gson model of the download task. Five lower-case JSON keys fill the app's name, introduction,
 * logo, button title and download link. getTaskName reports the fixed name "download", the same
 * name that taskpriority entries and TaskUtil.getDoTask lookups use.
 */
package com.frame.mhy.taolumodule.model.bean.task;

import com.google.gson.annotations.SerializedName;

public class DownloadTaskBean extends BaseTaskBean {

    @SerializedName("appname")
    private String appName;
    @SerializedName("appintroduction")
    private String appIntroduction;
    @SerializedName("applogo")
    private String appLogo;
    @SerializedName("btntitle")
    private String btnTitle;
    @SerializedName("downloadurl")
    private String downloadUrl;

    public String getAppName() {
        return appName;
    }

    public String getAppIntroduction() {
        return appIntroduction;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String getTaskName() {
        // A constant, never read from JSON.
        return "download";
    }
}
