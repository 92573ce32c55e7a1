/*
 * Holds the settings every task kind shares, read from JSON by Gson: run and enable flags, UI
 * options, title, reward and delay. Each subclass fixes its kind through getTaskName, and
 * getVirusShareTask builds a bare instance for the virus-share case with no JSON behind it.
 */
package com.frame.mhy.taolumodule.model.bean.task;

import com.frame.mhy.taolumodule.model.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

public abstract class BaseTaskBean extends BaseBean {

    protected boolean isExecute;
    protected boolean enabled;
    /**
     * Gson fills this from the JSON key "iscoustomui", spelled exactly as shown; a key spelled any
     * other way leaves the flag false.
     */
    @SerializedName("iscoustomui")
    protected boolean isCustomUi;
    @SerializedName("showclosebtn")
    protected boolean showCloseBtn;
    protected String title;
    protected int reward;
    protected long delay;

    public boolean isExecute() {
        return isExecute;
    }

    public void setExecute(boolean execute) {
        isExecute = execute;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public abstract String getTaskName();

    /**
     * 获取病毒传播时的 task
     */
    public static BaseTaskBean getVirusShareTask() {
        // An anonymous subclass lets the abstract class be instantiated here; every field other
        // than the id keeps its default, so both run flags are false, title is null and reward is
        // 0.
        BaseTaskBean bean = new BaseTaskBean() {
            @Override
            public String getTaskName() {
                return "virus_share";
            }
        };
        bean.setId("THIS_IS_ABSTRACT_VIRUSSHARE_ID");
        return bean;
    }

}
