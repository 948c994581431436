/*
 * Sets up a MediaStore provider, an external storage root with fixed StatFs figures, and a
 * MainActivity so that UnityPlayer.currentActivity is set. It then puts three files on storage and
 * registers each in the media table for its type. After that it calls VRBPlugin's static methods
 * as the scripts would and prints what each returns. The download status getters take no download
 * id, so the helpers are used one download at a time: download starts a request, poll moves it on,
 * then FinishDownload or BreakDownload ends it before the next one starts.
 */
package com.pelvivio.vrbio;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.garrirex.thumbnailprovider.ManagedBitmap;
import com.pelvivio.vrbss.MainActivity;
import com.unity3d.player.UnityPlayer;

import device.MediaStoreProvider;
import device.ShadowDownloads;
import device.ShadowStorageVolumes;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The media plug-in as the Unity scripts use it: the app starts, the device holds some media, and the
 * scripts ask VRBPlugin for storage, the video list, a download and a thumbnail.
 * Run: mvn -q -Pstart test -Dtest=MediaPluginStart
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPluginStart {

    /**
     * Writes four bytes to root/path, creating parent directories, and inserts a row with the
     * file's path and name into table through the current activity's resolver. MainActivity must
     * therefore be set up first.
     */
    private static File media(Path root, String path, Uri table) throws Exception {
        File file = root.resolve(path).toFile();
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {0, 1, 2, 3});
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        UnityPlayer.currentActivity.getContentResolver().insert(table, row);
        return file;
    }

    /** The scripts start a download; the device's download service takes it. */
    private static ShadowDownloadManager.ShadowRequest download(String name) {
        VRBPlugin.StartDownload("https://example.com/movies/" + name, name, VRBPlugin.GetRootPath_Download());
        DownloadManager manager = (DownloadManager) UnityPlayer.currentActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query());
        cursor.moveToLast();
        // Reads the last row of an unfiltered query as the request StartDownload just added. It
        // returns that request's shadow, through which poll sets the device-side state.
        DownloadManager.Request request = shadowOf(manager).getRequest(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
        cursor.close();
        return shadowOf(request);
    }

    /** The device moves the download on; the scripts' next poll (once a second) reads it. */
    private static void poll(ShadowDownloadManager.ShadowRequest download, int status, int bytes) throws Exception {
        download.setStatus(status);
        download.setBytesSoFar(bytes);
        // The total is fixed at 3000000, so the running step prints as 1200000 of 3000000 bytes if
        // the plug-in reports the request's values unchanged.
        download.setTotalSize(3000000);
        // Sleeping 1.1 s lets at least one once-a-second poll pass; idling the main looper then
        // runs whatever that poll posted there.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("download " + download.getId() + " status " + VRBPlugin.getStatusCode() + ": "
                + VRBPlugin.getDownloadedSize() + " of " + VRBPlugin.getTotalSize() + " bytes");
    }

    @Test
    public void run() throws Exception {
        // The device: its media provider, its storage and the files on it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Path root = RuntimeEnvironment.getTempDirectory().create("emulated0");
        ShadowEnvironment.setExternalStorageDirectory(root);
        ShadowEnvironment.setExternalStoragePublicDirectory(root);
        // Registers 8000000 blocks, 3000000 free and 2500000 available for the root; the
        // free-space figure printed below is derived from these.
        ShadowStatFs.registerStats(root.toFile(), 8000000, 3000000, 2500000);

        // setup creates and resumes MainActivity, which has to happen before media(), because
        // media() inserts through UnityPlayer.currentActivity.
        Robolectric.buildActivity(MainActivity.class).setup();
        System.out.println("app started, Unity activity: " + UnityPlayer.currentActivity.getClass().getName());
        media(root, "Movies/trip.mp4", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        media(root, "DCIM/Camera/clip.mkv", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        File photo = media(root, "DCIM/Camera/photo.jpg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // Storage
        VRBPlugin.ReqReadPermission(UnityPlayer.currentActivity);
        System.out.println("permission asked (last request): " + String.join(",", shadowOf(UnityPlayer.currentActivity).getLastRequestedPermission().requestedPermissions));
        String internal = VRBPlugin.GetRootPath_Internal();
        System.out.println("internal root: " + internal + ", free bytes: " + VRBPlugin.getFreeSpace(internal));
        // The card is inserted only after the internal root is read, so the SD card paths below
        // see one removable volume.
        ShadowStorageVolumes.insertCard(RuntimeEnvironment.getTempDirectory().create("storage").resolve("ABCD-1234").toFile());
        System.out.println("SD card root: " + VRBPlugin.GetRootPath_SDCard(UnityPlayer.currentActivity)
                + ", SD card data: " + VRBPlugin.GetDataPath_SDCard(UnityPlayer.currentActivity));
        System.out.println("downloads: " + VRBPlugin.GetRootPath_Download());
        System.out.println("file system of /proc (from mount): " + VRBPlugin.GetTypeOfFlieSystem("/proc"));

        // Video list
        System.out.println("videos: " + VRBPlugin.GetRootPath_AllVideosJson(UnityPlayer.currentActivity));

        // Download: the device's download service moves it along, the scripts poll the status.
        ShadowDownloadManager.ShadowRequest download = download("intro.mp4");
        // Each step is a status with its bytes so far: pending at 0, running at 1200000, then
        // successful at the full 3000000.
        int[][] steps = {{DownloadManager.STATUS_PENDING, 0}, {DownloadManager.STATUS_RUNNING, 1200000}, {DownloadManager.STATUS_SUCCESSFUL, 3000000}};
        for (int[] step : steps) {
            poll(download, step[0], step[1]);
        }
        // Called after the successful poll, so the status printed next shows what finishing leaves
        // behind.
        VRBPlugin.FinishDownload();
        System.out.println("after FinishDownload, status " + VRBPlugin.getStatusCode());
        download = download("big.mp4");
        // The reason is set before the failed status is polled, so it is already in place whenever
        // the status reads failed.
        ShadowDownloads.setReason(download.getId(), DownloadManager.ERROR_INSUFFICIENT_SPACE);
        poll(download, DownloadManager.STATUS_FAILED, 0);
        VRBPlugin.FinishDownload();
        poll(download("outro.mp4"), DownloadManager.STATUS_RUNNING, 500000);
        // Breaks a download that is running at 500000 bytes; the request count printed next shows
        // whether it was removed from the manager.
        VRBPlugin.BreakDownload();
        DownloadManager manager = (DownloadManager) UnityPlayer.currentActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        System.out.println("after BreakDownload, status " + VRBPlugin.getStatusCode() + ", downloads left: " + shadowOf(manager).getRequestCount());

        // Thumbnail: the device's thumbnail of the photo is a 4x3 picture.
        Bitmap picture = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // MediaStore thumbnail requests now return this 4x3 bitmap, so the photo's thumbnail size
        // is known in advance.
        ShadowMediaStore.setStubBitmapForThumbnails(picture);
        VRBPlugin.InitThumbnailProvider(UnityPlayer.currentActivity);
        ManagedBitmap thumbnail = VRBPlugin.GetThumbnail(photo.getPath());
        System.out.println("thumbnail of " + photo.getName() + ": " + thumbnail.Width + "x" + thumbnail.Height + ", " + thumbnail.Pixels.length + " pixel bytes");
        // notes.txt is never created or registered, so this shows the result for a path that has
        // no media row.
        System.out.println("thumbnail of a text file: " + VRBPlugin.GetThumbnail(new File(root.toFile(), "notes.txt").getPath()));
    }
}
