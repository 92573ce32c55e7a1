/*
 * Robolectric tests of the util helpers. FileUtil is tested on writing, reading, downloading from
 * a LocalServer and reading back serialized objects. MD5 is tested on strings, repeated passes and
 * files, and TimeUtil on expiry and formatting of second timestamps. GlideTransform is tested on
 * circle and rounded shapes, and CtxUtil on clipboard copy and the channel lookup in the apk zip.
 * Most cases pin down what each helper returns on null, missing or bad input.
 */
package com.frame.mhy.taolumodule.util;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.frame.mhy.netutil.NetConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import device.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fileUtilWritesReadsDownloadsAndUnserializes() throws Exception {
        File file = tmp.newFile();
        assertTrue(FileUtil.writeStringToFile(file, "first\nsecond"));
        // Lines come back joined without their breaks, so "first\nsecond" reads as "firstsecond".
        assertEquals("firstsecond", FileUtil.readStringInFile(file));
        // A null file makes the write report false instead of throwing, and a missing file reads
        // as null.
        assertFalse(FileUtil.writeStringToFile(null, "x"));
        assertNull(FileUtil.readStringInFile(new File(tmp.getRoot(), "missing")));

        if (NetConfig.HOST_MAIN.isEmpty()) {
            NetConfig.initConfig("http://service.config.example/");
        }
        File downloaded = new File(tmp.getRoot(), "downloaded.txt");
        try (LocalServer server = new LocalServer()) {
            FileUtil.downloadFile(server.url("/plain"), downloaded.getPath());
            // The download finishes asynchronously, so the test idles the main looper until the
            // file holds the five bytes of "hello".
            LocalServer.await(() -> downloaded.length() == 5);
        }
        assertEquals("hello", new String(Files.readAllBytes(downloaded.toPath())));

        // Uses standard Java serialization into the app's private files directory, under the name
        // then passed to unSerializableFromFile. An absent name reads back as null.
        try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput("saved", Context.MODE_PRIVATE))) {
            out.writeObject(new ArrayList<>(Arrays.asList("a", "b")));
        }
        assertEquals(Arrays.asList("a", "b"), FileUtil.unSerializableFromFile(app, "saved"));
        assertNull(FileUtil.unSerializableFromFile(app, "absent"));
    }

    @Test
    public void md5OfStringsAndFiles() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5("abc"));
        // The two-string form hashes the concatenation, and the count form hashes repeatedly. One
        // pass equals md5("abc"), and two passes hash that hex digest again.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5("ab", "c"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5("abc", 1));
        assertEquals(MD5.md5("900150983cd24fb0d6963f7d28e17f72"), MD5.md5("abc", 2));
        // Empty input returns "" rather than a digest.
        assertEquals("", MD5.md5(""));
        File file = tmp.newFile();
        Files.write(file.toPath(), "abc".getBytes());
        // The file form hashes the file's bytes, so "abc" on disk matches the string form. A
        // directory gives "".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5(file));
        assertEquals("", MD5.md5(tmp.getRoot()));
    }

    @Test
    public void timeUtilExpiryAndFormat() {
        long now = System.currentTimeMillis() / 1000;
        // Expiry values are Unix seconds as text: 60 s ahead is live and 60 s back is expired.
        // Empty or non-numeric text counts as expired.
        assertFalse(TimeUtil.isExpired(String.valueOf(now + 60)));
        assertTrue(TimeUtil.isExpired(String.valueOf(now - 60)));
        assertTrue(TimeUtil.isExpired(""));
        assertTrue(TimeUtil.isExpired("soon"));
        // A fractional seconds string is accepted: 172800.9 s falls on the same date as exactly
        // two days, 2 × 86400000 ms. Unparseable text formats as "".
        assertEquals(new java.text.SimpleDateFormat("yyyy.MM.dd").format(new java.util.Date(86400000L * 2)),
                TimeUtil.createTimeFormat("yyyy.MM.dd", "172800.9"));
        assertEquals("", TimeUtil.createTimeFormat("yyyy", "never"));
    }

    /**
     * Native graphics mode makes Robolectric draw real pixels, so getPixel can be checked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void glideTransformCropsToCircleAndRoundedSquare() {
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // On a 200×100 red source, the one-argument transform is expected to give a 100×100
        // square, the shorter side. It should have a transparent corner at (2,2) and a red centre.
        Bitmap circle = new GlideTransform(app).transform(BitmapResource.obtain(source, Glide.get(app).getBitmapPool()), 50, 50).get();
        assertEquals(100, circle.getWidth());
        assertEquals(100, circle.getHeight());
        assertEquals(0, Color.alpha(circle.getPixel(2, 2)));
        assertEquals(Color.RED, circle.getPixel(50, 50));

        // ROUND with radius 10 cuts away the corner (0,0), while the middle of the top edge (50,0)
        // stays red.
        Bitmap round = new GlideTransform(app, GlideTransform.ROUND, 10).transform(BitmapResource.obtain(source, Glide.get(app).getBitmapPool()), 100, 100).get();
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(Color.RED, round.getPixel(50, 0));
        // Distinct ids stop Glide's cache from serving a circle result for a round request.
        assertFalse(new GlideTransform(app).getId().equals(new GlideTransform(app, GlideTransform.ROUND).getId()));
    }

    @Test
    public void ctxUtilCopiesToTheClipboard() {
        // true means the copy succeeded and the clip's first item holds the text. A null context
        // returns false.
        assertTrue(CtxUtil.copyTextClipboard(app, "label", "copied text"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(CtxUtil.copyTextClipboard(null, "label", "text"));
    }

    private String channelOf(String... entries) throws Exception {
        // Writes a zip of empty entries, points the app's sourceDir at it and reads the channel,
        // so getChannel scans the entry names of the file at sourceDir.
        File apk = tmp.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
            }
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
        return CtxUtil.getChannel(app);
    }

    @Test
    public void channelIsWhatFollowsTheFirstUnderscore() throws Exception {
        // Only the first adeskchannel_ entry counts. The channel is everything after its first
        // underscore, inner underscores included, which gives "abc_1".
        assertEquals("abc_1", channelOf("res/a.xml", "META-INF/adeskchannel_abc_1", "META-INF/adeskchannel_second"));
        // No underscore, no matching entry or no file at all each give "".
        assertEquals("", channelOf("META-INF/adeskchannel"));
        assertEquals("", channelOf("AndroidManifest.xml"));
        app.getApplicationInfo().sourceDir = tmp.getRoot() + "/missing.apk";
        assertEquals("", CtxUtil.getChannel(app));
    }
}
