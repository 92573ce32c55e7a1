/*
 * Base class for end-to-end tests: subclasses call run with console commands and assert on the
 * captured text. Settings travel as system properties. freshData points app.data at a new folder
 * for each test, and config writes an edited sample config and points gameserver.config at it.
 * clearSettings removes every name in SETTINGS afterwards, so no value leaks into the next test.
 */
package device;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Consumer;

/** Runs the app from the start, as a user would, and gives back what it printed. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * A property that tests set but that is not listed here would survive into later tests.
     */
    private static final String[] SETTINGS = {"app.data", "app.apk", "device.apps", "gameserver.config", "gameserver.down"};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void freshData() {
        System.setProperty("app.data", new File(tmp.getRoot(), "app-data").getPath());
    }

    @After
    public void clearSettings() {
        for (String setting : SETTINGS) {
            System.clearProperty(setting);
        }
    }

    /** Boots the app, runs the commands, quits; returns the output. */
    protected String run(String... commands) throws IOException {
        PrintStream console = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            // Device receives System.out after the swap, so all its printing lands in the buffer.
            Device device = new Device(System.out);
            device.boot();
            boolean running = true;
            // Stops at the first command for which exec returns false. quit is called only if
            // every command returned true.
            for (int i = 0; i < commands.length && running; i++) {
                running = device.exec(commands[i]);
            }
            if (running) {
                device.quit();
            }
        } finally {
            // The real console comes back even when boot or a command throws.
            System.setOut(console);
        }
        String output = buffer.toString("UTF-8");
        console.print(output);
        return output;
    }

    /** Serves the sample config changed by the edit. */
    protected void config(Consumer<JsonObject> edit) throws IOException {
        JsonObject config = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/config.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(config.getAsJsonObject("res"));
        File file = tmp.newFile();
        Files.write(file.toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("gameserver.config", file.getPath());
    }

    /**
     * Returns the named tasklist entry for editing, or null if it is absent.
     */
    protected static JsonObject task(JsonObject res, String name) {
        return res.getAsJsonObject("tasklist").getAsJsonObject(name);
    }
}
