/*
 * Gson model of the rate task. comments binds to the JSON key of the same name and btntitle to the
 * button label, while getTaskName always returns "rate".
 */
package com.frame.mhy.taolumodule.model.bean.task;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PraiseTaskBean extends BaseTaskBean {

    private List<String> comments;
    @SerializedName("btntitle")
    private String btnTitle;

    public List<String> getComments() {
        return comments;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    @Override
    public String getTaskName() {
        return "rate";
    }
}
