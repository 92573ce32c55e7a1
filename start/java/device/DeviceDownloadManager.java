/*
 * The device's download service: Robolectric's, which also tells the device the last download
 * that the app enqueued.
 */
package device;

import android.app.DownloadManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

@Implements(DownloadManager.class)
public class DeviceDownloadManager extends ShadowDownloadManager {
    private long lastId = -1;

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        lastId = super.enqueue(request);
        return lastId;
    }

    long getLastId() {
        return lastId;
    }
}
