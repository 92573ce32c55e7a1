/*
 * One run of the app: boots the device, then reads the game's and the player's commands from
 * standard input, one a line, until quit or the end of the input.
 */
package device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class AppSession {

    @Test
    public void run() throws Exception {
        Device device = new Device(System.out);
        device.boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        boolean running = true;
        while (running && (line = in.readLine()) != null) {
            running = device.exec(line);
        }
        if (running) {
            device.quit();
        }
    }
}
