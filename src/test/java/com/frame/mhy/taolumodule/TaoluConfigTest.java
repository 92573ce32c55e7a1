/*
 * Robolectric test of TaoluConfig falling back to the saved config_local_file when the config
 * request fails. loadWithServerDown starts initConfig, records the listener callbacks in order and
 * idles the main looper until one arrives, then joins what it has with commas. Broken JSON in the
 * file must give the failure message, and the sample config must give success from "local".
 */
package com.frame.mhy.taolumodule;

import android.app.Application;

import com.frame.mhy.netutil.NetConfig;
import com.frame.mhy.netutil.RequestParams;
import com.frame.mhy.taolumodule.model.factory.ConfigFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import device.LocalServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TaoluConfigTest {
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
        // Returns once any callback is recorded or after ten seconds. An empty result means no
        // callback arrived.
        LocalServer.await(() -> !ends.isEmpty());
        return String.join(",", ends);
    }

    @Test
    public void localFallbackNeedsAReadableSavedConfig() throws Exception {
        File saved = new File(app.getFilesDir(), "config_local_file");
        Files.write(saved.toPath(), "{\"res\": [".getBytes());
        assertEquals("load config from local file is failed", loadWithServerDown());

        Files.write(saved.toPath(), Files.readAllBytes(Paths.get("stubs/config.json")));
        // Cleared so that the reward read below can only come from the file just written.
        ConfigFactory.setRootBean(null);
        assertEquals("local", loadWithServerDown());
        // 50 is the reward stored in stubs/config.json.
        assertEquals(50, ConfigFactory.getRootBean().getRes().getConfigInfo().getReward());
    }
}
