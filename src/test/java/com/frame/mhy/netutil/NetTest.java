/*
 * Robolectric tests of the network stack against LocalServer. One test builds a fresh OkHttpClient
 * through the holder's private createClient and checks timeouts, the cache directory and response
 * caching. Another checks that a 500 is retried over one connection with the default headers. The
 * third checks Retrofit's base URL, converter and call adapter and fetches a body through
 * GeneralObservable. NetConfig is static, so the After method resets what the tests change.
 */
package com.frame.mhy.netutil;

import com.frame.mhy.taolumodule.model.observable.GeneralObservable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.HashMap;

import device.LocalServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void defaults() {
        // The connect timeout needs no reset here, because clientAppliesNetConfig sets it back to
        // 10 itself.
        NetConfig.configDefaultHeader(null);
        NetConfig.configRetryCount(3);
        NetConfig.configCacheFileDirPath("");
    }

    private static OkHttpClient builtClient() throws Exception {
        // Reflection reaches the private static createClient, so invoke needs no target, and each
        // call builds a new client from the current NetConfig.
        Method create = Class.forName("com.frame.mhy.netutil.OKHttpClientFactory$OkHttpClientHolder").getDeclaredMethod("createClient");
        create.setAccessible(true);
        return (OkHttpClient) create.invoke(null);
    }

    private static String get(OkHttpClient client, String url, String header) throws Exception {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.header(header);
        }
    }

    @Test
    public void clientAppliesNetConfig() throws Exception {
        OKHttpClientFactory.getInstance(); // the app's client stays as the app configured it
        NetConfig.configConnectTimeOut(7);
        NetConfig.configCacheFileDirPath(tmp.getRoot().getPath());
        OkHttpClient client = builtClient();
        // This is changed after the build, and the client still keeps the 7 seconds it was built
        // with: 7000 ms.
        NetConfig.configConnectTimeOut(10);
        assertEquals(7000, client.connectTimeoutMillis());
        assertEquals(10000, client.readTimeoutMillis());
        // The cache sits in a net_cache_file folder under the configured path.
        assertEquals(tmp.getRoot().getPath() + "/net_cache_file", client.cache().directory().getPath());

        try (LocalServer server = new LocalServer()) {
            // The server sends no Cache-Control on /plain, so max-age=30 has to come from the
            // client itself, while /own keeps the server's own no-store.
            assertEquals("max-age=30", get(client, server.url("/plain"), "Cache-Control"));
            get(client, server.url("/plain"), "Cache-Control");
            // The second GET is served from the cache, leaving a single server hit.
            assertEquals(1, (int) server.hits.get("/plain"));
            assertEquals("no-store", get(client, server.url("/own"), "Cache-Control"));
        }
    }

    @Test
    public void failedResponsesAreRetriedWithTheDefaultHeaders() throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-App", "catchme");
        NetConfig.configDefaultHeader(headers);
        NetConfig.configRetryCount(2);
        try (LocalServer server = new LocalServer()) {
            OkHttpClient client = OKHttpClientFactory.getInstance();
            try (Response response = client.newCall(new Request.Builder().url(server.url("/fail")).build()).execute()) {
                assertEquals(500, response.code());
            }
            // One first try plus two retries makes three hits, all from one client port, and the
            // first request already carries X-App.
            assertEquals(3, (int) server.hits.get("/fail"));
            assertEquals(1, server.clientPorts.size());
            assertEquals("catchme", server.headers.get(0).getFirst("X-App"));
        }
    }

    @Test
    public void retrofitUsesTheMainHostWithGsonAndRxJava() throws Exception {
        // HOST_MAIN is static and may already be set by an earlier test in the same JVM, so it is
        // initialised only while it is empty.
        if (NetConfig.HOST_MAIN.isEmpty()) {
            NetConfig.initConfig("http://service.config.example/");
        }
        assertEquals(NetConfig.HOST_MAIN, RetrofitFactory.getInstance().baseUrl().toString());
        assertTrue(RetrofitFactory.getInstance().converterFactories().stream().anyMatch(f -> f instanceof GsonConverterFactory));
        assertTrue(RetrofitFactory.getInstance().callAdapterFactories().stream().anyMatch(f -> f instanceof RxJavaCallAdapterFactory));
        try (LocalServer server = new LocalServer()) {
            // The full URL sends the request to the local server rather than HOST_MAIN.
            // toBlocking().first() waits for the single emitted body.
            assertEquals("hello", GeneralObservable.getResponseBody(server.url("/plain")).toBlocking().first().string());
        }
    }
}
