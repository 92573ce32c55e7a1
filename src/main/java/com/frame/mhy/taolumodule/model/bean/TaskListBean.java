/*
 * Holds the task list settings: an enabled flag plus up to three task beans read from the JSON
 * keys "download", "rate" and "follow". addTaskList gathers the non-null beans into taskList,
 * getTaskSort fills the list and returns the task names, and getTaskFromName looks a task up by
 * name. getTaskFromName does not fill the list itself. It finds nothing until getTaskSort or
 * addTaskList has run, or setTaskList supplied a list.
 */
package com.frame.mhy.taolumodule.model.bean;

import com.frame.mhy.taolumodule.model.bean.task.BaseTaskBean;
import com.frame.mhy.taolumodule.model.bean.task.DownloadTaskBean;
import com.frame.mhy.taolumodule.model.bean.task.FollowTaskBean;
import com.frame.mhy.taolumodule.model.bean.task.PraiseTaskBean;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TaskListBean extends BaseBean {
    // 是否开启了任务列表
    private boolean enabled;
    @SerializedName("download")
    private DownloadTaskBean downloadTask;
    @SerializedName("rate")
    private PraiseTaskBean praiseTask;
    @SerializedName("follow")
    private FollowTaskBean followTask;
    private List<BaseTaskBean> taskList = new ArrayList<>();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public DownloadTaskBean getDownloadTask() {
        return downloadTask;
    }

    public void setDownloadTask(DownloadTaskBean downloadTask) {
        this.downloadTask = downloadTask;
    }

    public PraiseTaskBean getPraiseTask() {
        return praiseTask;
    }

    public void setPraiseTask(PraiseTaskBean praiseTask) {
        this.praiseTask = praiseTask;
    }

    public FollowTaskBean getFollowTask() {
        return followTask;
    }

    public void setFollowTask(FollowTaskBean followTask) {
        this.followTask = followTask;
    }

    public List<BaseTaskBean> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<BaseTaskBean> taskList) {
        this.taskList = taskList;
    }

    public void addTaskList() {
        // Fills the list only when it is non-null and empty, so repeated calls add nothing and a
        // list given to setTaskList is kept. Order is download, follow, praise: with all three
        // present, getTaskSort returns the download task's name first, then follow, then rate.
        if (taskList == null || !taskList.isEmpty()) {
            return;
        }
        if (downloadTask != null) {
            taskList.add(downloadTask);
        }
        if (followTask != null) {
            taskList.add(followTask);
        }
        if (praiseTask != null) {
            taskList.add(praiseTask);
        }
    }

    public ArrayList<String> getTaskSort() {
        // A null list gives null rather than an empty list; when all three beans are null, the
        // result is an empty list.
        if (taskList == null) {
            return null;
        }
        addTaskList();
        ArrayList<String> strList = new ArrayList<>();
        for (BaseTaskBean taskBean : taskList) {
            // getTaskName is added as is, so a task without a name puts a null in the result.
            strList.add(taskBean.getTaskName());
        }
        return strList;
    }

    public BaseTaskBean getTaskFromName(String name) {
        if (name == null || taskList == null) {
            return null;
        }
        for (BaseTaskBean taskBean : taskList) {
            // Matching ignores case and the first match wins; a task whose name is null never
            // matches, because equalsIgnoreCase(null) is false.
            if (name.equalsIgnoreCase(taskBean.getTaskName())) {
                return taskBean;
            }
        }
        return null;
    }
}
