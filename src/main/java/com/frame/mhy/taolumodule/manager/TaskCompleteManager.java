package com.frame.mhy.taolumodule.manager;

import android.content.Context;

import com.frame.mhy.taolumodule.model.bean.task.BaseTaskBean;
import com.frame.mhy.taolumodule.util.PrefUtil;

/**
 * Marks tasks as done in preferences under file sManagerPath; the key is task name followed by
 * id, so "follow" with id 12 becomes "follow12".
 */
public class TaskCompleteManager {
    private static final String sManagerPath = "task_manager_path";

    /**
     * A null task counts as not complete rather than throwing.
     */
    public static boolean isTaskComplete(Context context, BaseTaskBean task) {
        if (task != null) {
            return PrefUtil.getBoolean(context, sManagerPath, task.getTaskName() + task.getId(), false);
        }
        return false;
    }

    /**
     * Completion is written once and never cleared here; a null task is ignored.
     */
    public static void taskComplete(Context context, BaseTaskBean task) {
        if (task != null) {
            PrefUtil.putBoolean(context, sManagerPath, task.getTaskName() + task.getId(), true);
        }
    }
}
