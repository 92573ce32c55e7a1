/*
 * Drives the task panel that executeTask opens: the coin dialog, download, rate and follow tasks,
 * and the rewarded-video fallback. Each test scripts a session of game calls, clicks, time away
 * and back keys. Before run, a test can adjust the config through config and task, for example to
 * turn tasks off or change a URL, a delay or an ad unit. The test then looks in the printed
 * session for the Unity messages, toasts and intents it expects. result builds the exact text of a
 * successful result message, so those checks are plain string matches.
 */
package device;

import android.content.ClipboardManager;
import android.content.Context;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TaskPanelTest extends AppTest {

    /**
     * Keys must appear in this order with no spaces, because the match is on plain text; for
     * example result("R", 0, 50, "rate") expects
     * {"callBackName":"R","code":0,"idata":50,"sdata":"rate"} after "UnitySendMessage GameManager
     * R".
     */
    private static String result(String callback, int code, int idata, String sdata) {
        return "UnitySendMessage GameManager " + callback + " {\"callBackName\":\"" + callback + "\",\"code\":" + code + ",\"idata\":" + idata + ",\"sdata\":\"" + sdata + "\"}";
    }

    @Test
    public void coinDialogThenDownloadThenTheNextTask() throws Exception {
        // A dash stands for an empty task name in Device.exec. Closing the first coin dialog
        // cancels with code 1. The second call earns 50 through Download. The third call, after
        // that download, is expected to offer the rating task.
        String out = run("executeTask - OnRelived", "click close_view",
                "executeTask - OnRewarded", "click Earn coins", "click Download",
                "executeTask - OnRewarded", "click Earn coins");
        assertTrue(out.contains("get_money_bt: Earn coins to relive"));
        assertTrue(out.contains("\"callBackName\":\"OnRelived\",\"code\":1,\"error\":\"canceled by user get money dialog\""));
        assertTrue(out.contains("get_money_tv: Out of coins? Do a task and earn some."));
        assertTrue(out.contains("app_name_tv: Jump Jump\n  app_desc_tv: A jumping game for everyone.\n  app_download_tv: Download"));
        assertTrue(out.contains(result("OnRewarded", 0, 50, "download")));
        assertTrue(out.contains("Toast: Download started\tGems+50"));
        // Splitting on the echoed command gives the text before it and then one piece per call, so
        // index 2 holds what followed the second OnRewarded call.
        assertTrue(out.split("> executeTask - OnRewarded")[2].contains("title_tv: Like the game? Rate it"));
    }

    @Test
    public void downloadUrlThatIsNotHttpFails() throws Exception {
        // Only an http download URL is accepted: an ftp one fails on the click with code -1, and
        // no intent leaves the app.
        config(res -> task(res, "download").addProperty("downloadurl", "ftp://share.game.example/jumpjump.apk"));
        String out = run("executeTask download D", "click Download");
        assertTrue(out.contains("\"code\":-1,\"error\":\"download url is Illegal\""));
        assertTrue(out.contains("Toast: Download failed"));
        assertFalse(out.contains("Intent sent"));
    }

    @Test
    public void rateCopiesTheCommentAndCountsTimeAway() throws Exception {
        // The first rating returns after 3 seconds away and is canceled. The second copies the
        // clicked comment, goes to the market and is rewarded after 9 seconds.
        String out = run("executeTask rate R", "click praise_tv", "away 3",
                "executeTask rate R", "click Simple and addictive.", "click praise_tv", "away 9");
        assertTrue(out.contains("title_tv: Rate us\n  comment_desc_tv: Great game, fun for all ages!"));
        assertTrue(out.contains("Toast: Comment copied, paste it in the store"));
        assertTrue(out.contains("Intent sent: android.intent.action.VIEW market://details?id=com.renmetor.game.catchme"));
        // The error carries the time actually spent away in milliseconds: away 3 gives 3000.
        assertTrue(out.contains("\"code\":-1,\"error\":\"cancle by delay time 3000\""));
        assertTrue(out.contains("Toast: Rating failed"));
        assertTrue(out.contains(result("R", 0, 50, "rate")));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the comment clicked last, not the default one shown in
        // comment_desc_tv.
        assertEquals("Simple and addictive.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void awayDelayIsTheTasksElseTheDefault() throws Exception {
        // With the rate task's delay raised to 20000, 9 seconds away is no longer enough. Follow
        // keeps the default, under which 2 seconds fails and 4 seconds succeeds.
        config(res -> task(res, "rate").addProperty("delay", 20000));
        String out = run("executeTask rate R", "click praise_tv", "away 9",
                "executeTask follow F", "click 微博", "away 2",
                "executeTask follow F", "click Twitter", "away 4");
        assertTrue(out.contains("\"code\":-1,\"error\":\"cancle by delay time 9000\",\"idata\":0,\"sdata\":\"rate\""));
        assertTrue(out.contains("\"code\":-1,\"error\":\"cancle by delay time 2000\",\"idata\":0,\"sdata\":\"follow\""));
        assertTrue(out.contains(result("F", 0, 50, "follow")));
    }

    @Test
    public void noMarketApp() throws Exception {
        System.setProperty("device.apps", "");
        String out = run("executeTask rate R", "click praise_tv");
        assertTrue(out.contains("Toast: No app store found"));
        assertTrue(out.contains("\"code\":-1,\"error\":\"rate error, no market\""));
    }

    @Test
    public void followEachPlatform() throws Exception {
        // QQ goes out as a group-join link and is rewarded after 4 seconds. 微信 fails at once with
        // no time away. For Facebook, nothing reaches Unity after the 5 seconds away, and the
        // reward only comes after the next 1 second.
        String out = run("executeTask follow F", "click QQ", "away 4",
                "executeTask follow F", "click 微信",
                "executeTask follow F", "click Facebook", "away 5", "away 1");
        assertTrue(out.contains("text_tv: QQ\n  text_tv: 微信\n  text_tv: 微博\n  text_tv: Facebook\n  text_tv: Twitter"));
        assertTrue(out.contains("Intent sent: android.intent.action.VIEW mqqapi://group/join?appid=qq-app-id&key=123456789"));
        assertTrue(out.contains("\"code\":-1,\"error\":\"platform is Wechat\\nfollow wechat public not support\""));
        String[] facebook = out.split("> away 5")[1].split("> away 1");
        assertFalse(facebook[0].contains("UnitySendMessage"));
        assertTrue(facebook[1].contains(result("F", 0, 50, "follow")));
        // Three pieces around "code":0, means exactly two successes in the session: QQ and
        // Facebook.
        assertEquals(3, out.split("\"code\":0,").length);
    }

    /**
     * Disables the download, rate and follow tasks in the config, so Earn coins falls back to the
     * rewarded video, as the next two tests expect.
     */
    private static void noTaskLeft(JsonObject res) {
        for (String name : new String[]{"download", "rate", "follow"}) {
            task(res, name).addProperty("enabled", false);
        }
    }

    @Test
    public void rewardedVideoWhenNoTaskIsLeft() throws Exception {
        config(TaskPanelTest::noTaskLeft);
        String out = run("executeTask - V", "click Earn coins");
        assertTrue(out.contains("{action=success, category=load_rewarded_ads, label=, type=event}"));
        assertTrue(out.contains(result("V", 0, 50, "videoAd")));
    }

    @Test
    public void noVideoLoaded() throws Exception {
        config(res -> {
            noTaskLeft(res);
            // Without the rewardedvideo unit id no video can load, so the click shows a toast and
            // reports code 1.
            res.getAsJsonObject("configinfo").getAsJsonObject("adconfig").getAsJsonObject("unitids").remove("rewardedvideo");
        });
        String out = run("executeTask - V", "click Earn coins");
        assertTrue(out.contains("Toast: The video is not ready yet"));
        assertTrue(out.contains("\"code\":1,\"error\":\"show video ad failed\""));
    }
}
