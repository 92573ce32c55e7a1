/*
 * Covers the sharing paths: the invite screen with its coin history, the system share sheet, the
 * custom per-platform share dialog, the gained-coins dialog and the interstitial ad. Each test
 * scripts a session with run, sometimes after changing the config, and searches the printed
 * output. LINK is the invite text only up to the id the app appends, so checks use contains or
 * startsWith.
 */
package device;

import android.content.ClipboardManager;
import android.content.Context;

import com.frame.mhy.taolumodule.Taolu;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VirusShareTest extends AppTest {
    private static final String LINK = "Come and catch me! http://share.game.example/invite?package=com.renmetor.game.catchme&id=";

    @Test
    public void shareScreenThenSystemShareThenRewardGoesToTasks() throws Exception {
        // share_view sends the invite out through a SEND intent. The first back only returns from
        // that other app, and the second back leaves the invite screen; both a code 0 share result
        // and a cancel-by-user result are expected. The second call is then expected to bring
        // TaskActivity to the front.
        String out = run("executeTask reward OnRewarded", "click share_view", "back", "back",
                "executeTask reward OnRewarded");
        assertTrue(out.contains("share_title_tv: Invite friends\n  share_desc_tv: Every friend who joins earns you gems.\n  copy_success_tv: Copied\n  copy_content_tv: " + LINK));
        assertTrue(out.contains("coin_total_tv: 180"));
        // The expected time is formatted from a fixed epoch second with the JVM's default time
        // zone, as the app on the same machine would see it.
        String time = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(1765100000L * 1000));
        assertTrue(out.contains("time_tv: " + time + "\n  content_tv: A friend joined: +50"));
        assertTrue(out.contains("\"callBackName\":\"OnRewarded\",\"code\":0,\"idata\":0,\"sdata\":\"share\""));
        assertTrue(out.contains("Intent sent: android.intent.action.SEND type=text/plain text=\"" + LINK));
        assertTrue(out.contains("\"callBackName\":\"OnRewarded\",\"code\":1,\"error\":\"cancel by user\""));
        // Index 2 is the text after the second executeTask call.
        assertTrue(out.split("> executeTask reward OnRewarded")[2].contains("[front] TaskActivity"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith(LINK));
    }

    @Test
    public void customShareDialogSendsToEachPlatformsApp() throws Exception {
        // iscoustomui turns on the app's own platform dialog. QQ is sent to the installed QQ
        // activity by component, while 微信, which has no installed app, ends in a share error and a
        // toast.
        config(res -> res.getAsJsonObject("share").addProperty("iscoustomui", true));
        String out = run("executeTask share S", "click share_view", "click QQ", "back", "click share_view", "click 微信");
        assertTrue(out.contains("[front] dialog over VirusShareActivity\n  close_view: Close\n  title_tv: Invite friends\n  text_tv: QQ\n  text_tv: QQ空间\n  text_tv: 微信\n  text_tv: 朋友圈\n  text_tv: 微博\n  text_tv: Facebook\n  text_tv: Twitter"));
        assertTrue(out.contains("Intent sent: android.intent.action.SEND type=text/plain to com.tencent.mobileqq/.activity.JumpActivity text=\"" + LINK));
        assertTrue(out.contains("\"callBackName\":\"S\",\"code\":0,\"idata\":0,\"sdata\":\"share\""));
        assertTrue(out.contains("\"callBackName\":\"S\",\"code\":-1,\"error\":\"share error\""));
        assertTrue(out.contains("Toast: Share failed"));
    }

    @Test
    public void nothingTakesTheShareOrNoShareConfig() throws Exception {
        // With no apps installed, nothing can take the share, so the click fails with code -1.
        System.setProperty("device.apps", "");
        assertTrue(run("executeTask share S", "click share_view").contains("\"callBackName\":\"S\",\"code\":-1,\"error\":\"share error\""));

        // Without a share section, the invite screen never opens and the error names the missing
        // bean.
        config(res -> res.remove("share"));
        String out = run("executeTask share S");
        assertFalse(out.contains("VirusShareActivity"));
        assertTrue(out.contains("\"callBackName\":\"S\",\"code\":-1,\"error\":\"mShare bean is null\""));
    }

    @Test
    public void gainedCoinsShowOneCallLateThenTheServerIsReset() throws Exception {
        // The first call prints no message. The second reports the 30 gained coins and shows the
        // dialog. After Collect, the third call has neither, so the gained amount is reported only
        // once.
        String out = run("executeTask gain G", "executeTask gain G", "click Collect", "executeTask gain G");
        String[] calls = out.split("> executeTask gain G");
        assertFalse(calls[1].contains("UnitySendMessage"));
        assertTrue(calls[2].contains("UnitySendMessage GameManager G {\"callBackName\":\"G\",\"code\":0,\"idata\":30,\"sdata\":\"share\"}"));
        assertTrue(calls[2].contains("[front] dialog over UnityPlayerActivity\n  msg_tv: Your friends earned you 30 Gems!\n  konw_tv: Collect"));
        assertFalse(calls[3].contains("UnitySendMessage"));
        assertFalse(calls[3].contains("dialog"));
    }

    @Test
    public void interstitialShowsThenReloads() throws Exception {
        // Three pieces means two successful shows. Four pieces of load_interstitial means three
        // load events in the session against those two shows.
        String out = run("executeTask intersititial I", "executeTask intersititial I");
        assertEquals(3, out.split("\"callBackName\":\"I\",\"code\":0,\"idata\":0,\"sdata\":\"intersititial\"").length);
        assertEquals(4, out.split("category=load_interstitial").length);
        // The static listener is read by reflection to call its interstitial init directly with an
        // ad unit id, which must return true.
        Taolu.OnTaoluListener unity = ReflectionHelpers.getStaticField(Taolu.class, "mTaoluListener");
        assertTrue(unity.onInterstitialAdInit("ca-app-pub-0000000000000000/0000000002"));

        // With the interstitial unit id removed there is nothing to show, and the call fails with
        // code -1.
        config(res -> res.getAsJsonObject("configinfo").getAsJsonObject("adconfig").getAsJsonObject("unitids").remove("interstitial"));
        assertTrue(run("executeTask intersititial I").contains("\"callBackName\":\"I\",\"code\":-1,\"error\":\"no interstitial to show\""));
    }
}
