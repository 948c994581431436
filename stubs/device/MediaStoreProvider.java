/*
 * Stand-in for the device's media provider (android.provider.MediaStore, authority "media"). On a
 * device Android's own provider indexes the media files; this plain provider holds the rows a run
 * inserts (one table per content URI, e.g. MediaStore.Images.Media.EXTERNAL_CONTENT_URI and
 * MediaStore.Video.Media.EXTERNAL_CONTENT_URI), gives each row its _ID, and answers a query with the
 * asked projection, either for every row or for a "column=?" selection such as the display-name one.
 * A run registers it under MediaStore.AUTHORITY (Robolectric.setupContentProvider).
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

    private final Map<String, List<ContentValues>> tables = new HashMap<String, List<ContentValues>>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        row.put(MediaStore.MediaColumns._ID, id);
        List<ContentValues> table = tables.get(uri.getPath());
        if (table == null) {
            table = new ArrayList<ContentValues>();
            tables.put(uri.getPath(), table);
        }
        table.add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String column = null;
        if (selection != null) {
            if (!selection.matches("\\s*\\w+\\s*=\\s*\\?\\s*")) {
                throw new IllegalArgumentException("Unsupported selection: " + selection);
            }
            column = selection.substring(0, selection.indexOf('=')).trim();
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        List<ContentValues> table = tables.get(uri.getPath());
        if (table != null) {
            for (ContentValues row : table) {
                if (column == null || selectionArgs[0].equals(row.getAsString(column))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update");
    }
}
