/*
 * Checks the app's start-up and device-level paths by running whole scripted sessions through run
 * and searching the printed text. It covers config loaded from the network, then from the saved
 * file, then failing; analytics through the application's tracker; the channel read from an APK
 * entry; the version toast; and the installer opened after a finished download. Several tests set
 * system properties that Device.boot reads (gameserver.down, app.data, app.apk) before calling
 * run, so the setting takes effect in that session. A second run in the same test sees the data
 * the first one left, because Device.quit copies it out to app.data and boot copies it back.
 */
package device;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.app.application.AppApplication;
import com.frame.mhy.taolumodule.Taolu;
import com.frame.mhy.taolumodule.analytics.AnalyticsUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void configLoadsFromNetworkThenFromSavedFileThenFails() throws Exception {
        // With the server up, the config arrives over the network and is also stored as
        // config_local_file in the app's files directory, which the next assertion reads directly.
        String first = run("quit");
        assertTrue(first.contains("{action=app_start, category=event, label=, type=event}"));
        assertTrue(first.contains("{action=success, category=config, label=network, type=event}"));
        assertTrue(first.contains("{action=success, category=load_interstitial, label=, type=event}"));
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "config_local_file");
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("\"mobkey\":\"mob-sample-key\""));

        // With gameserver.down set, Device.boot stops the server right after starting it, so this
        // session can only succeed from the saved file, reported as label=local.
        System.setProperty("gameserver.down", "true");
        assertTrue(run("quit").contains("{action=success, category=config, label=local, type=event}"));

        // Deleting the file and pointing app.data at an empty folder means the next boot copies no
        // files or shared_prefs, so no saved copy of the config exists anywhere.
        assertTrue(saved.delete());
        System.setProperty("app.data", tmp.newFolder().getPath());
        // The flag is static and survives between sessions in this JVM, so without the reset the
        // earlier success would carry over into the third run.
        ReflectionHelpers.setStaticField(Taolu.class, "isLoadSuccess", false); // a new process
        String failed = run("executeTask - X");
        // split gives one more piece than there are matches while text follows the last match, so
        // 3 pieces means exactly two failed-config events.
        assertEquals(3, failed.split("\\{action=failed, category=config, label=null, type=event}").length);
        assertFalse(failed.contains("category=config, label=local"));
    }

    @Test
    public void resultsWithoutCallbackNameStayOutOfUnity() throws Exception {
        // No second word means Device.exec passes an empty callback name, so the interstitial is
        // shown and logged but no UnitySendMessage line may appear.
        String out = run("executeTask intersititial");
        assertTrue(out.contains("category=show_interstitial"));
        assertFalse(out.contains("UnitySendMessage"));
    }

    @Test
    public void analyticsGoThroughTheApplicationsTracker() throws Exception {
        String out = run("getTracker");
        Application app = RuntimeEnvironment.getApplication();
        // The printed tracker must be the same object the application's getDefaultTracker returns,
        // compared through its string form.
        assertTrue(out.contains("getTracker: " + ((AppApplication) app).getDefaultTracker()));

        // This Taolu call runs outside any session, so its output is caught by swapping System.out
        // for a buffer; the finally puts the console back even if the call throws.
        PrintStream console = System.out;
        ByteArrayOutputStream hit = new ByteArrayOutputStream();
        System.setOut(new PrintStream(hit, true));
        try {
            Taolu.googleAnalytics(AnalyticsUtil.Type.SCREEN, "home");
        } finally {
            System.setOut(console);
        }
        // The hit for the name home is expected to carry the screen as page_home.
        assertTrue(hit.toString().contains("screen=page_home"));
    }

    @Test
    public void channelComesFromTheApkEntry() throws Exception {
        // The built APK is copied entry by entry into a temp file, with one extra empty entry
        // META-INF/adeskchannel_google_play appended at the end.
        File apk = tmp.newFile("channel.apk");
        try (ZipFile built = new ZipFile("target/catchme.apk");
             ZipOutputStream copy = new ZipOutputStream(new FileOutputStream(apk))) {
            for (Enumeration<? extends ZipEntry> entries = built.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                // A fresh ZipEntry copies only the name, so each entry is written with the output
                // stream's defaults and its sizes are recomputed rather than taken from the
                // original.
                copy.putNextEntry(new ZipEntry(entry.getName()));
                copy.write(built.getInputStream(entry).readAllBytes());
            }
            copy.putNextEntry(new ZipEntry("META-INF/adeskchannel_google_play"));
        }
        // Device.boot sets the application's sourceDir from app.apk, so in this session the app
        // sees the modified copy as its own APK.
        System.setProperty("app.apk", apk.getPath());
        String out = run("getChannel");
        assertTrue(out.contains("getChannel: \"google_play\""));
        // The same channel value is expected as the label of the app_start event.
        assertTrue(out.contains("{action=app_start, category=event, label=google_play, type=event}"));
    }

    @Test
    public void versionToastThenDebugIsOn() throws Exception {
        // Splitting on the toast prefix gives the text before the first toast plus one piece per
        // toast, so 3 pieces means exactly two toasts were shown.
        String out = run("showVersion", "showVersion");
        String[] toasts = out.split("Toast: ");
        assertEquals(3, toasts.length);
        // The first toast reports debug:false and the second reports debug:true, so the first
        // showVersion call switched debug on.
        assertTrue(toasts[1].startsWith("app_version_name:1.0\napp_version_code:1\n\ntaolu_version_name:2.2\ntaolu_version_code:3\n\nchannel:\ndebug:false"));
        assertTrue(toasts[2].contains("debug:true"));
    }

    @Test
    public void finishedDownloadOpensTheInstaller() throws Exception {
        String out = run("executeTask download D", "click Download", "downloaded");
        assertTrue(out.contains("Intent sent: android.intent.action.VIEW content://downloads/all_downloads/"));
        assertTrue(out.contains(" type=application/vnd.android.package-archive"));

        Application app = RuntimeEnvironment.getApplication();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // A second download is enqueued by the test itself, not by the app, then completed and
        // broadcast; the final assertion requires the app to start nothing for an id it did not
        // enqueue.
        long other = downloads.enqueue(new DownloadManager.Request(Uri.parse("http://share.game.example/other.apk")));
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(((ShadowDownloadManager) Shadow.extract(downloads)).getRequest(other));
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, other));
        // This broadcast is sent outside Device.settle, so the main looper has to be idled here
        // before the check. Intents started during run were already taken off the queue by
        // Device.syncActivities.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
