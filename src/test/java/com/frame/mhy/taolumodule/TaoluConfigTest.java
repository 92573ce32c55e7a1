package com.frame.mhy.taolumodule;

import android.app.Application;

import com.frame.mhy.netutil.NetConfig;
import com.frame.mhy.netutil.RequestParams;
import com.frame.mhy.taolumodule.model.factory.ConfigFactory;
import com.frame.mhy.taolumodule.util.CtxUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import device.LocalServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TaoluConfigTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Loads the config from a server that isn't there; returns how it ended. */
    private String loadWithServerDown() throws Exception {
        if (NetConfig.HOST_MAIN.isEmpty()) {
            NetConfig.initConfig("http://service.config.example/");
        }
        List<String> ends = new ArrayList<>();
        TaoluConfig.initConfig(app, "http://127.0.0.1:1/taolu", new RequestParams(), new TaoluConfig.InitConfigListener() {
            @Override
            public void onInitConfigSuccess(TaoluConfig.ConfigFrom from) {
                ends.add(from.getName());
            }

            @Override
            public void onInitConfigFail(Throwable e) {
                ends.add(e.getMessage());
            }

            @Override
            public void onInitConfigFinish() {
                ends.add("finish");
            }
        });
        LocalServer.await(() -> !ends.isEmpty());
        return String.join(",", ends);
    }

    @Test
    public void localFallbackNeedsAReadableSavedConfig() throws Exception {
        File saved = new File(app.getFilesDir(), "config_local_file");
        Files.write(saved.toPath(), "{\"res\": [".getBytes());
        assertEquals("load config from local file is failed", loadWithServerDown());

        Files.write(saved.toPath(), Files.readAllBytes(Paths.get("stubs/config.json")));
        ConfigFactory.setRootBean(null);
        assertEquals("local", loadWithServerDown());
        assertEquals(50, ConfigFactory.getRootBean().getRes().getConfigInfo().getReward());
    }

    private String channelOf(String... entries) throws Exception {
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
        assertEquals("abc_1", channelOf("res/a.xml", "META-INF/adeskchannel_abc_1", "META-INF/adeskchannel_second"));
        assertEquals("", channelOf("META-INF/adeskchannel"));
        assertEquals("", channelOf("AndroidManifest.xml"));
        app.getApplicationInfo().sourceDir = tmp.getRoot() + "/missing.apk";
        assertEquals("", CtxUtil.getChannel(app));
    }
}
