/*
 * Task config of kind "follow" whose JSON can carry a "platforms" list, each entry a bean holding
 * one platform string; Gson leaves the list null when the JSON has no such key.
 */
package com.frame.mhy.taolumodule.model.bean.task;

import com.frame.mhy.taolumodule.model.bean.BaseBean;

import java.util.List;

public class FollowTaskBean extends BaseTaskBean {

    private List<PlatformIdBean> platforms;

    public List<PlatformIdBean> getPlatforms() {
        return platforms;
    }

    public void setPlatforms(List<PlatformIdBean> platforms) {
        this.platforms = platforms;
    }

    @Override
    public String getTaskName() {
        return "follow";
    }

    public static class PlatformIdBean extends BaseBean{

        private String platform;

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }
    }
}
