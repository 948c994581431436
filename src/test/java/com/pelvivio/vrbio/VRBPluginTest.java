/*
 * Exercises the static VRBPlugin calls against a MainActivity under Robolectric: storage
 * permissions and paths, the mount table, media-store listings, thumbnails and the download
 * tracker. Media rows go into MediaStoreProvider, which is registered before each test under the
 * media-store authority; add returns each new row's ID. Download tests drive the DownloadManager
 * shadow. poll sets a request's reported status and byte counts, then runs the plug-in's next
 * status update on the main looper. After that, getStatusCode, getDownloadedSize and getTotalSize
 * reflect the new state. Download state is static, so finish calls FinishDownload after every
 * test.
 */
package com.pelvivio.vrbio;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.DownloadManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.garrirex.thumbnailprovider.ManagedBitmap;
import com.pelvivio.vrbss.MainActivity;

import device.MediaStoreProvider;
import device.ShadowDownloads;
import device.ShadowStorageVolumes;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.file.Paths;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class VRBPluginTest {

    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;

    @Before
    public void launch() {
        // Registered before the activity starts so every resolver insert and query in these tests
        // reaches this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void finish() {
        // Clears the static download state, which would otherwise carry into the next test.
        VRBPlugin.FinishDownload();
    }

    private long add(Uri table, String path) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, path);
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
        // The insert returns the row URI; its last segment is the ID that GetContentId is later
        // expected to return.
        return ContentUris.parseId(activity.getContentResolver().insert(table, row));
    }

    @Test
    public void storage() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        VRBPlugin.ReqReadPermission(activity);
        // Both go in one request: a second one sent while its dialog is up would be dropped.
        assertArrayEquals(new String[] {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, shadow.getLastRequestedPermission().requestedPermissions);
        // 910 is the request code when both permissions are missing; 919 when only write is
        // missing.
        assertEquals(910, shadow.getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        VRBPlugin.ReqReadPermission(activity);
        ShadowActivity.PermissionsRequest write = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, write.requestedPermissions);
        assertEquals(919, write.requestCode);
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        VRBPlugin.ReqReadPermission(activity);
        // With both granted no new request is made, so the last one recorded is still the write
        // request.
        assertSame(write, shadow.getLastRequestedPermission());

        String root = folder.newFolder("emulated0").getPath();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(root));
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(root));
        assertEquals(root, VRBPlugin.GetRootPath_Internal());
        assertEquals(root + "/Download", VRBPlugin.GetRootPath_Download());
        ShadowStatFs.registerStats(root, 2000000, 1500000, 1000000);
        // Available blocks times Robolectric's 4096-byte block size: 1000000 × 4096 = 4096000000;
        // the total and free counts play no part.
        assertEquals(4096000000L, VRBPlugin.getFreeSpace(root));
        // Only a removable second volume is the SD card: this device has one volume.
        ShadowEnvironment.setExternalStorageRemovable(activity.getExternalFilesDirs(null)[0], true);
        assertEquals("NOT_PRESENT", VRBPlugin.GetRootPath_SDCard(activity));
        assertEquals("NOT_PRESENT", VRBPlugin.GetDataPath_SDCard(activity));
        File card = new File(folder.getRoot(), "storage/ABCD-1234");
        ShadowStorageVolumes.insertCard(card);
        assertEquals(card.getPath(), VRBPlugin.GetRootPath_SDCard(activity));
        // The data path is the card root followed by Android/data, the package name and files.
        assertEquals(card.getPath() + "/Android/data/com.pelvivio.vrbss/files", VRBPlugin.GetDataPath_SDCard(activity));
        // After unmounting, both getters fall back to NOT_PRESENT.
        ShadowStorageVolumes.unmountCard();
        assertEquals("NOT_PRESENT", VRBPlugin.GetRootPath_SDCard(activity));
        assertEquals("NOT_PRESENT", VRBPlugin.GetDataPath_SDCard(activity));
    }

    @Test
    public void fileSystemFromTheDeviceMountTable() {
        // Each path is matched against the mount points in the device's mount table.
        assertEquals("proc", VRBPlugin.GetTypeOfFlieSystem("/proc/self"));
        assertEquals("sysfs", VRBPlugin.GetTypeOfFlieSystem("/sys/kernel"));
        // The longest mount point wins: /dev/pts is mounted on /dev.
        assertEquals("devpts", VRBPlugin.GetTypeOfFlieSystem("/dev/pts/0"));
        // A mount point that the path starts with matches, whole folders or not.
        assertEquals("proc", VRBPlugin.GetTypeOfFlieSystem("/procfs-like"));
        // A relative path starts with no mount point and gives null.
        assertNull(VRBPlugin.GetTypeOfFlieSystem("no-mount-holds/this"));
    }

    @Test
    public void videoList() throws Exception {
        // An empty video table yields an empty JSON array, not null.
        assertEquals("[]", VRBPlugin.GetRootPath_AllVideosJson(activity));
        add(VIDEOS, "/storage/emulated/0/Movies/a.mp4");
        add(IMAGES, "/storage/emulated/0/DCIM/b.jpg");
        add(VIDEOS, "/storage/emulated/0/DCIM/c.mkv");
        // Only video rows appear, as their DATA paths in insertion order; the image row between
        // them is left out.
        JSONArray videos = new JSONArray(VRBPlugin.GetRootPath_AllVideosJson(activity));
        assertEquals(2, videos.length());
        assertEquals("/storage/emulated/0/Movies/a.mp4", videos.getString(0));
        assertEquals("/storage/emulated/0/DCIM/c.mkv", videos.getString(1));
    }

    /** Sets what the device reports, then runs the plug-in's next status poll. */
    private static void poll(DownloadManager.Request request, int status, int reason, long done, long total) throws Exception {
        // The ID, status and byte counts set here are what the next status query reads back.
        ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
        shadow.setStatus(status);
        shadow.setBytesSoFar(done);
        shadow.setTotalSize(total);
        ShadowDownloads.setReason(shadow.getId(), reason);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Waits in 10 ms steps, at most 500 of them (about 5 s), until the main looper has work
        // queued, then runs it; if nothing arrives in time, idle runs nothing.
        for (int i = 0; i < 500 && looper.isIdle(); i++) {
            Thread.sleep(10);
        }
        looper.idle();
    }

    private DownloadManager.Request start(String name) {
        VRBPlugin.StartDownload("https://example.com/" + name, name, "/storage/emulated/0/Movies");
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query());
        // Column 0 of the query is read as the download ID; the newest request has the highest, so
        // the loop picks the one this call just added.
        long last = 0;
        while (cursor.moveToNext()) {
            last = Math.max(last, cursor.getLong(0));
        }
        cursor.close();
        return shadowOf(manager).getRequest(last);
    }

    @Test
    public void download() throws Exception {
        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        DownloadManager.Request request = start("a.mp4");
        assertEquals(Uri.parse("file:///storage/emulated/0/Movies/a.mp4"), shadowOf(request).getDestination());
        // Downloads are limited to Wi-Fi.
        assertEquals(Request.NETWORK_WIFI, shadowOf(request).getAllowedNetworkTypes());
        // Status codes seen here: 0 idle, 1 pending, running or paused, 2 finished, 3 broken off,
        // 4 out of space, 5 any other failure.
        assertEquals(0, VRBPlugin.getStatusCode());
        poll(request, STATUS_PENDING, 0, 0, -1);
        assertEquals(1, VRBPlugin.getStatusCode());
        // A second start while one download is active adds no request.
        VRBPlugin.StartDownload("https://example.com/b.mp4", "b.mp4", "/storage/emulated/0/Movies");
        assertEquals(1, manager.getRequestCount());
        poll(request, STATUS_RUNNING, 0, 1000, 4000);
        assertEquals(1, VRBPlugin.getStatusCode());
        assertEquals(1000, VRBPlugin.getDownloadedSize());
        poll(request, STATUS_SUCCESSFUL, 0, 4000, 4000);
        assertEquals(2, VRBPlugin.getStatusCode());
        assertEquals(4000, VRBPlugin.getDownloadedSize());
        assertEquals(4000, VRBPlugin.getTotalSize());
        // FinishDownload returns the status to 0 so that a new download can start.
        VRBPlugin.FinishDownload();
        assertEquals(0, VRBPlugin.getStatusCode());
        // A URL the download service refuses is an error, and the next download starts.
        VRBPlugin.StartDownload("ftp://example.com/x.mp4", "x.mp4", "/storage/emulated/0/Movies");
        assertEquals(5, VRBPlugin.getStatusCode());
        assertEquals(1, manager.getRequestCount());

        // Insufficient space is the one failure reason with its own code, 4.
        poll(start("b.mp4"), STATUS_FAILED, ERROR_INSUFFICIENT_SPACE, 0, 9000);
        assertEquals(4, VRBPlugin.getStatusCode());
        VRBPlugin.FinishDownload();
        request = start("c.mp4");
        poll(request, STATUS_RUNNING, 0, 100, 9000);
        // BreakDownload removes the running request from the manager and reports 3.
        VRBPlugin.BreakDownload();
        assertEquals(3, VRBPlugin.getStatusCode());
        assertNull(manager.getRequest(shadowOf(request).getId()));
        assertEquals(1, manager.getRequestCount());
        // Any other failure reason reports 5.
        poll(start("d.mp4"), STATUS_FAILED, ERROR_HTTP_DATA_ERROR, 0, 9000);
        assertEquals(5, VRBPlugin.getStatusCode());
    }

    private static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        // One non-zero pixel makes the byte comparison sensitive to pixel order.
        bitmap.setPixel(1, 0, 0xFF102030);
        return bitmap;
    }

    /** The device's thumbnail for any row is the picture. */
    private static ManagedBitmap thumbnail(String path) {
        // The stub is set anew on each call, so every lookup that finds a row gets the same
        // picture.
        ShadowMediaStore.setStubBitmapForThumbnails(picture());
        return VRBPlugin.GetThumbnail(path);
    }

    @Test
    public void thumbnails() {
        VRBPlugin.InitThumbnailProvider(activity);
        add(IMAGES, "/storage/emulated/0/DCIM/a.jpg");
        add(VIDEOS, "/storage/emulated/0/Movies/v.mp4");
        add(IMAGES, "/storage/emulated/0/DCIM/x.png");
        add(IMAGES, "/storage/emulated/0/Pictures/x.png");
        ManagedBitmap image = thumbnail("/storage/emulated/0/DCIM/a.jpg");
        assertEquals(3, image.Width);
        assertEquals(2, image.Height);
        // A 3 by 2 ARGB_8888 image holds 3 × 2 × 4 = 24 bytes, which must match image.Pixels byte
        // for byte.
        ByteBuffer pixels = ByteBuffer.allocate(24);
        picture().copyPixelsToBuffer(pixels);
        assertArrayEquals(pixels.array(), image.Pixels);
        assertNotNull(thumbnail("/storage/emulated/0/Movies/v.mp4"));
        assertNotNull(thumbnail("/storage/emulated/0/Pictures/x.png"));
        // No row holds either path, so no thumbnail is made.
        assertNull(thumbnail("/storage/emulated/0/Movies/a.mp4"));
        assertNull(thumbnail("/storage/emulated/0/DCIM/a.txt"));
    }

    @Test
    public void longestCommonPathSuffixPicksTheRow() throws Exception {
        VRBPlugin.InitThumbnailProvider(activity);
        // All three rows end in x.jpg; the query path is matched to the row sharing the most
        // trailing path parts.
        long camera = add(IMAGES, "/storage/emulated/0/DCIM/Camera/x.jpg");
        add(IMAGES, "/storage/emulated/0/Pictures/x.jpg");
        long card = add(IMAGES, "/storage/1234-ABCD/DCIM/Camera2/x.jpg");
        Method id = VRBPlugin.class.getDeclaredMethod("GetContentId", File.class, boolean.class);
        id.setAccessible(true);
        // /sdcard/DCIM/Camera/x.jpg shares DCIM/Camera/x.jpg with the camera row but only x.jpg
        // with the Pictures row, so the camera row wins despite the different root.
        assertEquals((int) camera, id.invoke(null, new File("/sdcard/DCIM/Camera/x.jpg"), false));
        // Camera2 singles out the card row, even under a root that no row uses.
        assertEquals((int) card, id.invoke(null, new File("/mnt/DCIM/Camera2/x.jpg"), false));
        // With the flag true, the same path finds no row among these image rows.
        assertNull(id.invoke(null, new File("/sdcard/DCIM/Camera/x.jpg"), true));
    }

    @Test
    public void statusMapping() throws Exception {
        // UpdateDownloadInfo is private; the test feeds it one-row cursors holding the columns it
        // reads.
        Method update = VRBPlugin.class.getDeclaredMethod("UpdateDownloadInfo", Cursor.class);
        update.setAccessible(true);
        int[][] cases = {
            {STATUS_PAUSED, PAUSED_WAITING_FOR_NETWORK, 1}, {STATUS_PAUSED, 99, 1},
            {STATUS_FAILED, ERROR_FILE_ALREADY_EXISTS, 5}, {STATUS_FAILED, 1234, 5},
        };
        for (int[] c : cases) {
            MatrixCursor cursor = new MatrixCursor(new String[] {COLUMN_ID, COLUMN_BYTES_DOWNLOADED_SO_FAR,
                    COLUMN_TOTAL_SIZE_BYTES, COLUMN_STATUS, COLUMN_REASON});
            // 3L << 32 is 12884901888 bytes, past the int range, so the final check shows that the
            // total is kept as a long.
            cursor.addRow(new Object[] {7, 5767168, 3L << 32, c[0], c[1]});
            cursor.moveToFirst();
            update.invoke(null, cursor);
            assertEquals(Arrays.toString(c), c[2], VRBPlugin.getStatusCode());
        }
        assertEquals(3L << 32, VRBPlugin.getTotalSize());
    }
}
