/*
 * Robolectric tests of how TaskUtil selects and dispatches tasks. config installs an edited
 * stubs/config.json as the global root bean, and nextTask asks getDoTask for the next task with no
 * name given. The tests fix the selection rules: taskpriority order, or tasklist order without it,
 * skipping disabled, executed and completed tasks unless debug logging is on. They also fix which
 * activity and extras doTask starts for each name and callback.
 */
package com.frame.mhy.taolumodule.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.frame.mhy.netutil.LogUtil;
import com.frame.mhy.taolumodule.manager.TaskCompleteManager;
import com.frame.mhy.taolumodule.model.bean.ConfigRootBean;
import com.frame.mhy.taolumodule.model.bean.task.BaseTaskBean;
import com.frame.mhy.taolumodule.model.factory.ConfigFactory;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test starts from the sample config, and the edit changes res before Gson maps it.
     */
    private static void config(Consumer<JsonObject> edit) throws Exception {
        JsonObject config = new JsonParser().parse(new FileReader("stubs/config.json")).getAsJsonObject();
        edit.accept(config.getAsJsonObject("res"));
        ConfigFactory.setRootBean(new Gson().fromJson(config, ConfigRootBean.class));
    }

    private static JsonArray names(String... names) {
        JsonArray array = new JsonArray();
        for (String name : names) {
            array.add(name);
        }
        return array;
    }

    private String nextTask() {
        BaseTaskBean task = TaskUtil.getDoTask(app, null);
        return task == null ? null : task.getTaskName();
    }

    @After
    public void notDebug() {
        LogUtil.setDebug(false);
    }

    @Test
    public void nextTaskFollowsPriorityAndSkipsDisabledExecutedAndComplete() throws Exception {
        config(res -> {
            res.add("taskpriority", names("rate", "follow", "download"));
            res.getAsJsonObject("tasklist").getAsJsonObject("rate").addProperty("enabled", false);
        });
        // rate comes first in the priority list but is disabled, so follow is picked.
        assertEquals("follow", nextTask());
        // When asked by name, a task is found ignoring case, even while it is disabled.
        assertEquals("rate", TaskUtil.getDoTask(app, "RATE").getTaskName());
        // Marking follow executed makes the pick move on to download.
        TaskUtil.getDoTask(app, "follow").setExecute(true);
        assertEquals("download", nextTask());
        // Completing download leaves no task, but with debug on the completed task is offered
        // again.
        TaskCompleteManager.taskComplete(app, TaskUtil.getDoTask(app, "download"));
        assertNull(nextTask());
        LogUtil.setDebug(true);
        assertEquals("download", nextTask());
    }

    @Test
    public void withoutPriorityTheListOrderIsUsed() throws Exception {
        config(res -> res.remove("taskpriority"));
        // Without taskpriority the tasklist order is used, and the priority list is filled in with
        // that order.
        assertEquals("download", nextTask());
        assertEquals(java.util.Arrays.asList("download", "follow", "rate"), ConfigFactory.getRootBean().getRes().getTaskPriority());
    }

    @Test
    public void tasksAreEnabledOnlyWhenTheListIsEnabledAndHoldsTasks() throws Exception {
        config(res -> { });
        // Tasks are on for the sample config. They are off when tasklist is disabled (and then
        // none is picked), when it holds no tasks, or when there is no root bean.
        assertTrue(TaskUtil.isTaskEnable());
        config(res -> res.getAsJsonObject("tasklist").addProperty("enabled", false));
        assertFalse(TaskUtil.isTaskEnable());
        assertNull(nextTask());
        config(res -> {
            JsonObject tasks = res.getAsJsonObject("tasklist");
            tasks.remove("download");
            tasks.remove("rate");
            tasks.remove("follow");
        });
        assertFalse(TaskUtil.isTaskEnable());
        ConfigFactory.setRootBean(null);
        assertFalse(TaskUtil.isTaskEnable());
    }

    private Intent dispatched(String task, String callback) {
        // Runs doTask from a fresh Activity and reads the Intent it launched from the Robolectric
        // shadow.
        Activity game = Robolectric.buildActivity(Activity.class).create().get();
        TaskUtil.doTask(game, task, callback);
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void doTaskDispatchesByName() throws Exception {
        config(res -> { });
        // share opens VirusShareActivity. reward does the same for OnRewarded while the virus
        // share task is not complete.
        assertTrue(dispatched("share", "S").getComponent().getClassName().endsWith("VirusShareActivity"));
        assertTrue(dispatched("reward", "OnRewarded").getComponent().getClassName().endsWith("VirusShareActivity"));

        // reward with OnRelived opens TaskActivity with no task name and show_money false.
        Intent reward = dispatched("reward", "OnRelived");
        assertTrue(reward.getComponent().getClassName().endsWith("TaskActivity"));
        assertNull(reward.getStringExtra("task_name_key"));
        assertFalse(reward.getBooleanExtra("show_money_key", true));

        // Once the virus share task is complete, OnRewarded also falls through to TaskActivity.
        TaskCompleteManager.taskComplete(app, BaseTaskBean.getVirusShareTask());
        assertTrue(dispatched("reward", "OnRewarded").getComponent().getClassName().endsWith("TaskActivity"));

        // An empty name shows the money and passes the callback through. A named task is sent as
        // task_name_key with the money hidden.
        Intent empty = dispatched("", "C");
        assertTrue(empty.getBooleanExtra("show_money_key", false));
        assertEquals("C", empty.getStringExtra("call_back_key"));
        Intent named = dispatched("download", "C");
        assertEquals("download", named.getStringExtra("task_name_key"));
        assertFalse(named.getBooleanExtra("show_money_key", true));
    }
}
