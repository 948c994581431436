package device;

import static android.app.DownloadManager.*;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the device's download service behind DownloadManager (a Robolectric shadow, listed in
 * robolectric.properties). Robolectric's DownloadManager keeps the requests, their status and sizes; this
 * one adds what the device's query also gives: the status filter, the failure reason column (the reason a
 * run sets for a download with setReason) and a cursor that can be walked to its end.
 */
@Implements(DownloadManager.class)
public class ShadowDownloads extends ShadowDownloadManager {
    private static final Map<Long, Integer> reasons = new HashMap<>();

    /** The device gives reason (e.g. DownloadManager.ERROR_INSUFFICIENT_SPACE) for download id. */
    public static void setReason(long id, int reason) {
        reasons.put(id, reason);
    }

    @Resetter
    public static void reset() {
        ShadowDownloadManager.reset();
        reasons.clear();
    }

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        Integer statusFlags = ReflectionHelpers.getField(query, "mStatusFlags");
        String[] columns = {COLUMN_ID, COLUMN_STATUS, COLUMN_REASON, COLUMN_BYTES_DOWNLOADED_SO_FAR, COLUMN_TOTAL_SIZE_BYTES};
        MatrixCursor rows = new MatrixCursor(columns);
        Cursor all = super.query(query);
        for (boolean more = all.moveToFirst(); more; more = all.moveToNext()) {
            long id = all.getLong(all.getColumnIndex(COLUMN_ID));
            int status = all.getInt(all.getColumnIndex(COLUMN_STATUS));
            if (statusFlags == null || (status & statusFlags) != 0) {
                rows.addRow(new Object[] {id, status, reasons.getOrDefault(id, 0),
                        all.getLong(all.getColumnIndex(COLUMN_BYTES_DOWNLOADED_SO_FAR)), all.getLong(all.getColumnIndex(COLUMN_TOTAL_SIZE_BYTES))});
            }
        }
        all.close();
        return rows;
    }
}
