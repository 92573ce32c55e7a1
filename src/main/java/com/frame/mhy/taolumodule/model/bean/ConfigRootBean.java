/*
 * Gson model of the config answer. The SerializedName annotations in ResBean bind the lower-case
 * JSON keys configinfo, tasklist, taskpriority and share to camel-case fields. Only taskPriority
 * has a setter, and TaskUtilTest expects it to be filled from the tasklist order when the JSON
 * omits it.
 */
package com.frame.mhy.taolumodule.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The root of the config answer: everything sits under "res".
 */
public class ConfigRootBean extends BaseBean {
    /**
     * Gson leaves this null when the JSON has no res key.
     */
    private ResBean res;

    public ResBean getRes() {
        return res;
    }

    public static class ResBean extends BaseBean {
        @SerializedName("configinfo")
        private ConfigInfoBean configInfo;
        @SerializedName("tasklist")
        private TaskListBean taskList;
        @SerializedName("taskpriority")
        private List<String> taskPriority;
        @SerializedName("share")
        private ShareBean shareBean;

        public ConfigInfoBean getConfigInfo() {
            return configInfo;
        }

        public TaskListBean getTaskList() {
            return taskList;
        }

        public List<String> getTaskPriority() {
            return taskPriority;
        }

        public void setTaskPriority(List<String> taskPriority) {
            this.taskPriority = taskPriority;
        }

        public ShareBean getShareBean() {
            return shareBean;
        }
    }
}
