/*
 * The device's download service: Robolectric's, plus the local file of each download that the
 * device finished, as a real DownloadManager reports it.
 */
package device;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.CursorWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.HashMap;
import java.util.Map;

@Implements(DownloadManager.class)
public class DeviceDownloadManager extends ShadowDownloadManager {
    private final Map<Long, String> localFiles = new HashMap<>();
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

    void finished(long id, String localFile) {
        localFiles.put(id, localFile);
    }

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        return new CursorWrapper(super.query(query)) {
            @Override
            public String getString(int column) {
                if (column == getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME)) {
                    return localFiles.get(getLong(getColumnIndex(DownloadManager.COLUMN_ID)));
                }
                return super.getString(column);
            }
        };
    }
}
