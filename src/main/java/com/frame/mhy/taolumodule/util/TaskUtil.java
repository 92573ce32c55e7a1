/*
 * Routes a named task request to the matching screen or action, and picks the next task to offer
 * from the configured task list. doTask dispatches on the task string. getDoTask either looks a
 * task up by name or walks the priority order, relying on isTaskEnable to check the list and
 * populate it first. All three methods read the shared config root bean from ConfigFactory.
 */
package com.frame.mhy.taolumodule.util;

import android.content.Context;
import android.text.TextUtils;

import com.frame.mhy.netutil.LogUtil;
import com.frame.mhy.taolumodule.Taolu;
import com.frame.mhy.taolumodule.manager.TaskCompleteManager;
import com.frame.mhy.taolumodule.model.bean.ConfigRootBean;
import com.frame.mhy.taolumodule.model.bean.TaskListBean;
import com.frame.mhy.taolumodule.model.bean.task.BaseTaskBean;
import com.frame.mhy.taolumodule.model.factory.ConfigFactory;
import com.frame.mhy.taolumodule.task.activity.TaskActivity;
import com.frame.mhy.taolumodule.task.activity.VirusShareActivity;

public class TaskUtil {
    private static final String tag = TaskUtil.class.getSimpleName();
    public static void doTask(Context context, String task, String callBackName){
        LogUtil.i(tag, "task name = " + task + ", callback name = " + callBackName);
        // Task names are compared ignoring case and tested in this order, so "share" always opens
        // VirusShareActivity while "reward" does so only under the next condition.
        if("intersititial".equalsIgnoreCase(task)){
            Taolu.showInterstitialAd(callBackName);
        } else if("gain".equalsIgnoreCase(task)){
            VirusUtil.getAddCoinInfo(context, callBackName);
        } else if("share".equalsIgnoreCase(task)){
            VirusShareActivity.launch(context, callBackName);
        } else if("reward".equalsIgnoreCase(task) && "OnRewarded".equalsIgnoreCase(callBackName)
                && !TaskCompleteManager.isTaskComplete(context, BaseTaskBean.getVirusShareTask())){
            // A "reward" task with the OnRewarded callback reaches here only while the virus share
            // task is not yet complete; once it is complete, the request falls through to
            // TaskActivity.
            VirusShareActivity.launch(context, callBackName);
        } else {
            // TaskActivity gets a null task for "reward" and the task name for anything else. The
            // last flag is true only when task is null or empty.
            TaskActivity.launch(context, "reward".equalsIgnoreCase(task) ? null : task, callBackName, TextUtils.isEmpty(task));
        }
    }

    public static BaseTaskBean getDoTask(Context context, String taskName){
        BaseTaskBean baseTaskBean = null;
        ConfigRootBean rootBean = ConfigFactory.getRootBean();
        if(rootBean != null
                && rootBean.getRes() != null
                && rootBean.getRes().getTaskList() != null){
            TaskListBean taskListBean = rootBean.getRes().getTaskList();
            // A given name is looked up directly, which skips the enable check, the priority order
            // and the completion check.
            if(!TextUtils.isEmpty(taskName)){
                LogUtil.i(tag, "getDoTask", "from task name");
                baseTaskBean = taskListBean.getTaskFromName(taskName);
            } else if(isTaskEnable()){
                // A missing or empty priority list is replaced by the task list's sort order and
                // written back into the shared config, so later calls reuse it.
                if(rootBean.getRes().getTaskPriority() == null || rootBean.getRes().getTaskPriority().isEmpty()){
                    rootBean.getRes().setTaskPriority(taskListBean.getTaskSort());
                }
                if(rootBean.getRes().getTaskPriority() != null && !rootBean.getRes().getTaskPriority().isEmpty()){
                    for(String name : rootBean.getRes().getTaskPriority()){
                        BaseTaskBean bean = taskListBean.getTaskFromName(name);
                        if(bean != null && !bean.isExecute() && bean.isEnabled()){
                            // When LogUtil reports debug, the first unexecuted enabled task is
                            // returned even if it is already complete. Otherwise completed tasks
                            // are skipped.
                            if(LogUtil.isDebug()){
                                baseTaskBean = bean;
                                LogUtil.i(tag, "getDoTask", "from task sort");
                                break;
                            }
                            if(!TaskCompleteManager.isTaskComplete(context, bean)){
                                baseTaskBean = bean;
                                LogUtil.i(tag, "getDoTask", "from task sort");
                                break;
                            }
                        }
                    }
                    if(baseTaskBean == null){
                        LogUtil.i(tag, "getDoTask", "get task null");
                    }
                } else {
                    LogUtil.i(tag, "getDoTask", "task priority is null");
                }
            }
        } else {
            LogUtil.i(tag, "getDoTask", "parse error");
        }
        // Null when the config is missing, tasks are disabled or empty, or no candidate in the
        // priority list qualifies.
        return baseTaskBean;
    }

    public static boolean isTaskEnable(){
        boolean ret = false;
        ConfigRootBean rootBean = ConfigFactory.getRootBean();
        if(rootBean != null
                && rootBean.getRes() != null
                && rootBean.getRes().getTaskList() != null) {
            TaskListBean taskListBean = rootBean.getRes().getTaskList();
            if(!taskListBean.isEnabled()){
                LogUtil.i(tag, "isTaskEnable", "task is disable");
            } else{
                // addTaskList runs on every check of an enabled list, before the list is tested
                // for entries.
                taskListBean.addTaskList();
                if(taskListBean.getTaskList() != null && !taskListBean.getTaskList().isEmpty()){
                    ret = true;
                } else {
                    LogUtil.i(tag, "isTaskEnable", "task is empty");
                }
            }
        } else {
            LogUtil.i(tag, "isTaskEnable", "parse error");
        }
        return ret;
    }
}
