/*
 * Bridges a Unity app to Android storage, media and download services through static methods. It
 * reports storage paths, free space and the file system type of a path, lists indexed video files
 * as JSON, and builds image or video thumbnails found by file name in the media store. One
 * download at a time runs through DownloadManager: StartDownload enqueues it and starts a
 * one-second timer whose ticks are posted to a Handler, which polls the download's row into the
 * static status and size fields that the getters return. FinishDownload or BreakDownload stops the
 * polling and resets that shared state, and a new StartDownload is ignored until one of them has
 * run. GetThumbnail needs InitThumbnailProvider to have stored a content resolver first.
 */
package com.pelvivio.vrbio;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;

import com.garrirex.thumbnailprovider.ManagedBitmap;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.util.Formatter;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class VRBPlugin {

    /**
     * Download state handed to the caller as its ordinal: IDLE 0, WORK 1, SUCCESS 2, CANCEL 3,
     * NO_SPACE 4, UNKNOWN_ERROR 5. Reordering or inserting constants changes the numbers the
     * caller receives.
     */
    enum DownloadStatus {
        IDLE,
        WORK,
        SUCCESS,
        CANCEL,
        NO_SPACE,
        UNKNOWN_ERROR
    }

    /**
     * Period of the status poll. The first poll runs at once when the timer is scheduled.
     */
    private static final int UPDATE_TIMER_INTERVAL      = 1000; // milliseconds

    /**
     * State of the single active download, written by the polling code on the Handler's thread and
     * read through the getters. Clear resets the id and status but leaves the last sizes in place.
     */
    private static long downloadId         = 0;
    private static DownloadStatus statusCode       = DownloadStatus.IDLE;
    private static long totalSize          = 0;
    private static long downloadedSize     = 0;

    /**
     * Non-null while a download started by StartDownload is tracked. It acts as the busy flag that
     * makes StartDownload refuse a second download and makes CheckStatus skip late ticks.
     */
    private static DownloadManager downloadManager = null;
    private static Timer timer = null;

    /**
     * Last status and reason logged by LogIfChanged. -1 means nothing has been logged yet, so the
     * first poll after a start or Clear always logs.
     */
    private static int prevStatus = -1;
    private static int prevReason = -1;

    /**
     * Bytes as last reported by the poll. Clear does not reset this value.
     */
    public static long getTotalSize()
    {
        return totalSize;
    }

    public static long getDownloadedSize()
    {
        return downloadedSize;
    }

    /**
     * Returns the ordinal of the current status, so 0 means idle and 5 means an unknown error.
     */
    public static int getStatusCode()
    {
        return statusCode.ordinal();
    }

    /**
     * Request permissions for READ and WRITE external storage
     * @param _unityActivity - Unity activity
     */
    public static void ReqReadPermission(Activity _unityActivity) {

        // When read is missing, read and write are requested together under code 910. The
        // activity's permission result callback can tell this request from the write-only one
        // (919) by the code, and the result arrives later, not in this call.
        int readExternalStoragePermissionCheck = _unityActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (readExternalStoragePermissionCheck != PackageManager.PERMISSION_GRANTED) {
            LogE("[VRBIO]: ReqReadPermission[READ_EXTERNAL_STORAGE] - PERMISSION_DENIED ... request");
            _unityActivity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 910);
        } else {
            LogT("[VRBIO]: ReqReadPermission[READ_EXTERNAL_STORAGE] - PERMISSION_GRANTED");
        }

        // A second request sent while the first one's dialog is pending is dropped, so write is
        // asked on its own, with its own request code, only when read needed no request; else it
        // went with read's request above.
        int writeExternalStoragePermissionCheck = _unityActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writeExternalStoragePermissionCheck != PackageManager.PERMISSION_GRANTED) {
            LogE("[VRBIO]: ReqReadPermission[WRITE_EXTERNAL_STORAGE] - PERMISSION_DENIED ... request");
            if (readExternalStoragePermissionCheck == PackageManager.PERMISSION_GRANTED)
                _unityActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 919);
        } else {
            LogT("[VRBIO]: ReqReadPermission[WRITE_EXTERNAL_STORAGE] - PERMISSION_GRANTED");
        }
    }

    /**
     * Return free size of path
     * @param filePath - path to check
     * @return free space
     */
    public static long getFreeSpace(String filePath) {

        // Available blocks are those free to an ordinary app, so the result is the number of bytes
        // the app can use. For example, 4096-byte blocks with 250000 available give 1024000000.
        // The product is a long, so large volumes do not overflow.
        StatFs stats = new StatFs(filePath);
        long bSize = stats.getBlockSizeLong();
        long bCount = stats.getAvailableBlocksLong();
        return bSize * bCount;
    }

    /**
     * log message off TAG Unity
     * @param msg - message
     */
    private static void LogT(String msg)
    {
        Log.d("Unity" , msg);
    }

    /**
     * log ERROR message off TAG Unity
     * @param msg message
     */
    private static void LogE(String msg)
    {
        Log.e("Unity" , msg);
    }

    /**
     * log message off TAG Unity
     * @param format format message, %s, %d, %f, ...etc
     * @param args arguments
     */
    private static void LogT(String format, Object... args) {

        // Formatter without a locale uses the device's default locale, so %f may print a comma as
        // the decimal separator.
        Formatter f = new Formatter();
        f.format(format, args);
        Log.d("Unity" , f.toString());
    }

    /**
     * log ERROR message off TAG Unity
     * @param format format message, %s, %d, %f, ...etc
     * @param args arguments
     */
    private static void LogE(String format, Object... args) {

        Formatter f = new Formatter();
        f.format(format, args);
        Log.e("Unity" , f.toString());
    }

    /**
     * Get Internal //Phone storage root path /storage/emulated/0
     */
    public static String GetRootPath_Internal() {

        // Returns the root of primary shared storage, such as /storage/emulated/0, whether it is
        // emulated or removable.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Return root path of External storage ( SD CARD ), "NOT_PRESENT" if not present
     * @return path to external //SD card storage
     */
    public static String GetRootPath_SDCard(Activity _unityActivity) {

        LogT("[VRBIO]: GetRootPath_SDCard ...");

        // One entry per storage volume, with the primary one first. Only the entry at index 1 is
        // taken as the SD card, and only when it is removable.
        File fl[] = _unityActivity.getExternalFilesDirs(null);

        String sdpath = "NOT_PRESENT";

        for(int i = 0; i < fl.length; i++) {

            File f = fl[i];
            // A volume that is not available has a null entry.
            if (f == null) continue;
            // Strips the app's own folders from the parent of the files dir. Example: for
            // /storage/1234-ABCD/Android/data/<package>/files the parent is
            // /storage/1234-ABCD/Android/data/<package>. Removing "/Android/data/" gives
            // /storage/1234-ABCD<package>, and removing the package name leaves
            // /storage/1234-ABCD.
            String path = f.getParent().replace("/Android/data/", "").replace(_unityActivity.getPackageName(), "");

            boolean isRemovable = Environment.isExternalStorageRemovable(f);

            LogT("### [%s]:%s", isRemovable ? "REM" : "INT", path);
            // Because of the index check, a removable volume at index 2 or later is logged but
            // never returned.
            if(isRemovable && i == 1) {
                sdpath = path;
            }
        }

        LogT("[VRBIO]: GetRootPath_SDCard ... return: %s", sdpath);

        return sdpath;
    }


    /**
     * Return app files path on External storage ( SD CARD ), "NOT_PRESENT" if not present
     * @return path to app files on external //SD card storage
     */
    public static String GetDataPath_SDCard(Activity _unityActivity) {

        LogT("[VRBIO]: GetDataPath_SDCard ...");

        // Same volume scan as GetRootPath_SDCard, but returns the app's own files directory on the
        // card, such as /storage/1234-ABCD/Android/data/<package>/files.
        File fl[] = _unityActivity.getExternalFilesDirs(null);

        String sdpath = "NOT_PRESENT";

        for(int i = 0; i < fl.length; i++) {

            File f = fl[i];
            // A volume that is not available has a null entry.
            if (f == null) continue;
            String absPath = f.getAbsolutePath();

            boolean isRemovable = Environment.isExternalStorageRemovable(f);

            LogT("### [%s]:%s", isRemovable ? "REM" : "INT", absPath);
            if(isRemovable && i == 1) {
                sdpath = absPath;
            }
        }

        LogT("[VRBIO]: GetDataPath_SDCard ...return: %s", sdpath);

        return sdpath;
    }

    /**
     * Use mount utility to get file system type of given file or folder
     * @param sPath - file or folder path
     * @return file system type, null if not found
     */
    public static String GetTypeOfFlieSystem(String sPath)
    {
        String fs = null;

        LogT("[VRBIO]: GetFlieSystem for '%s'", sPath);

        Process mount = null;
        // Only the absolute form of the path is compared with mount points, so a relative path is
        // first resolved against the process working directory.
        File path = new File(sPath);

        try {

            // Runs the system mount command and reads its table line by line from standard output.
            mount = Runtime.getRuntime().exec("mount");
            BufferedReader reader = new BufferedReader(new InputStreamReader(mount.getInputStream()));

            mount.waitFor();

            // isFound only drives the error log below. fs stays null when no line matches, and the
            // root mount is skipped, so a path that lies only under / returns null.
            boolean isFound = false;
            int longestMatch = 0;
            String line;
            do {
                line = reader.readLine();
                if(line == null) break; // EXIT

                LogT("[VRBIO]: GetFlieSystem ... check: '%s'", line);

                // The mount point is token 1 and the type token 2, or tokens 2 and 4 in the
                // "dev on dir type fs (opts)" form. The longest mount point that is a prefix of the
                // path wins. Example: the line "/dev/block/x /mnt/media_rw/x sdfat rw" with the path
                // "/mnt/media_rw/x/DCIM" returns "sdfat", even after a line for "/mnt".
                String[] split = line.split("\\s+");
                // Example of the "on" form: "/dev/block/y on /data type ext4 (rw)" splits into six
                // tokens with "on" at index 1. The dir is therefore token 2 (/data) and the type
                // is token 4 (ext4).
                int dirIndex = (split.length > 4 && split[1].equals("on")) ? 2 : 1;
                int typeIndex = (dirIndex == 2) ? 4 : 2;
                // Lines too short to hold a type token are skipped, which also keeps the indexes
                // below in range.
                if(split.length > typeIndex && !split[dirIndex].equals("/")) {
                    if (path.getAbsolutePath().startsWith(split[dirIndex]) && split[dirIndex].length() > longestMatch) {
                        fs = split[typeIndex];
                        longestMatch = split[dirIndex].length();

                        LogT("[VRBIO]: GetFlieSystem ... find: '%s'", fs);

                        isFound = true;
                    }
                }
            } while(true);

            reader.close();
            mount.destroy();

            if(!isFound) {
                LogE("[VRBIO]: GetFlieSystem ... can't find");
            }

        } catch (IOException | InterruptedException e) {
            // If the command cannot be run or read, or the wait is interrupted, the error is
            // logged and fs is returned as it stood, usually null.
            LogE("[VRBIO]: GetFlieSystem.ERROR: %s", e.getMessage());
        }

        return fs;
    }

    /**
     *  Return path of public Downloads folder
     * @return download root path
     */
    public static String GetRootPath_Download() {

        // Builds the path of the shared Downloads directory on primary storage. It does not create
        // the folder.
        return Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    /**
     * Return json array of video file with full path
     * @return json array
     */
    public static String GetRootPath_AllVideosJson(Activity _unityActivity) {

        // The DATA column holds each file's full path, which is what the result lists.
        String[] projection = { MediaStore.MediaColumns.DATA,
                MediaStore.Video.Media.DISPLAY_NAME };

        // Queries every video the media store has indexed on external storage, with no filter or
        // sort order, so paths come in the provider's default order.
        Cursor cursor = _unityActivity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        JSONArray ja = new JSONArray();

        try {

            // With no rows, or a null cursor, reading the first row throws and the catch leads to
            // an empty array, returned as "[]".
            cursor.moveToFirst();
            String path;

            do {

                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                ja.put(path);

            } while (cursor.moveToNext());

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) cursor.close();
        }

        // Serializes the paths as a JSON string array. If a row fails partway, the paths read
        // before it are still returned.
        return  (ja == null ? "[]" : ja.toString());
    }

    /**
     * Start download file
     * @param urlStr - url
     * @param fileName - file name
     * @param fileDir - file dir
     */
    public static void StartDownload(String urlStr, String fileName, String fileDir) {

        // A download is still tracked, so this call is ignored. FinishDownload or BreakDownload
        // must run first to allow a new one.
        if (downloadManager != null) {
            LogT("[VRBIO]: Finish previous download task");
        } else {
            LogT("[VRBIO]: Start download url %s to dir %s filename %s", urlStr, fileDir, fileName);

            // Taken from the current Unity activity. Storing it here also marks a download as
            // active.
            downloadManager = (DownloadManager) UnityPlayer.currentActivity.getSystemService(Context.DOWNLOAD_SERVICE);

            try {
                Uri uriSrc = Uri.parse(urlStr);
                Uri uriDst = Uri.fromFile( new File ( new File(fileDir) , fileName));

                LogT("[VRBIO]: DM uriDst=%s", uriDst);

                DownloadManager.Request req = new DownloadManager.Request(uriSrc);
                req.setDestinationUri(uriDst);
                // Wi-Fi only: on mobile data the download waits, and the poll reports that as WORK
                // through the paused branch.
                req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                req.setVisibleInDownloadsUi(false);

                // CheckStatus filters on this id. Any exception from parsing, building or
                // enqueueing lands in the catch below.
                downloadId = downloadManager.enqueue(req);
            } catch ( Exception e) {

                VRBPlugin.LogE("[VRBIO]: Start download exception: %s", e.getMessage());
                // Nothing was queued: the caller sees the error, and the next StartDownload runs.
                downloadManager = null;
                // UNKNOWN_ERROR stays until a later poll or Clear changes it.
                statusCode = DownloadStatus.UNKNOWN_ERROR;
                return;
            }

            // Start timer with status check every second.
            final Handler handler = new Handler();
            // The Handler is created on the calling thread, which must have a Looper. The
            // TimerTask runs on the Timer's own thread and only posts here, so CheckStatus and its
            // writes to the shared fields run on the calling thread.
            final Runnable runnable = new Runnable() {

                @Override
                public void run() {

                    CheckStatus();

                }
            };

            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(runnable);
                }
            };

            timer = new Timer();
            // A delay of 0 posts the first poll at once, then one every second until Clear cancels
            // the timer.
            timer.schedule(timerTask, 0, UPDATE_TIMER_INTERVAL);
        }
    }

    /**
     *  Break active download  // file will be deleted
     */
    public static void BreakDownload() {

        LogT("[VRBIO]: BreakDownload");

        // Falls back to a fresh service handle so downloads can still be removed when none is
        // tracked here.
        DownloadManager dm = downloadManager;

        if (dm == null) {
            dm = (DownloadManager) UnityPlayer.currentActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        }

        if (dm != null) {

            DownloadManager.Query query = new DownloadManager.Query();
            // The statuses are bit flags combined into one filter. Successful downloads do not
            // match, so finished files are kept.
            query.setFilterByStatus(DownloadManager.STATUS_FAILED | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_PENDING);
            Cursor cursor = dm.query(query);

            if (null != cursor) {
                cursor.moveToFirst();
                // Removes every download the query returns, not only downloadId. DownloadManager
                // deletes the file of each removed download.
                while (!cursor.isAfterLast()) {
                    int idIndex = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
                    long id = cursor.getLong(idIndex);
                    dm.remove(id);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            // Clear resets statusCode to IDLE, so CANCEL must be set after it for the caller to
            // see the cancel.
            Clear();
            statusCode = DownloadStatus.CANCEL;
        }
    }

    /**
     *  Finish download
     */
    public static void FinishDownload() {

        LogT("[VRBIO]: FinishDownload");

        // Stops polling and resets the state to IDLE without touching DownloadManager, so the
        // downloaded file stays where it is.
        Clear();
    }

    /**
     *  Clear timer and other fields
     */
    private static void Clear() {

        // Cancelling stops future ticks. A tick already posted to the Handler still runs
        // CheckStatus, which does nothing once downloadManager is null below.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        downloadManager = null;
        downloadId = 0;
        statusCode = DownloadStatus.IDLE;

        // Resetting the log memory makes the first status of the next download always log.
        prevStatus = -1;
        prevReason = -1;
    }

    /**
     *  Check download status
     */
    private static void CheckStatus() {

        if (downloadManager != null) {

            DownloadManager.Query query = new DownloadManager.Query();
            // Only the row of the tracked download is read. If that row is gone, moveToFirst fails
            // and the fields keep their last values.
            query.setFilterById(downloadId);

            try
            {
                Cursor cursor = downloadManager.query(query);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        UpdateDownloadInfo(cursor);
                    }
                    cursor.close();
                }

            } catch ( Exception e)
            {
                // Sizes are logged in whole mebibytes by integer division. For example, 5767168
                // bytes gives 5.
                LogE("[VRBIO]: Failed to check status, Downloaded size: %d, Total size: %d, Status code: %s",
                        downloadedSize / 1024 / 1024,
                        totalSize / 1024 / 1024,
                        getStatusCodeString()
                );

                VRBPlugin.LogE("[VRBIO]: CheckStatus exception: %s", e.getMessage());
            }
        }
    }

    /**
     * Logs only when the status differs from the last logged one, or when a paused or failed
     * download changes reason. Example: RUNNING then RUNNING logs once, while PAUSED waiting for
     * network then PAUSED waiting to retry logs twice. A status change also stores the new reason.
     */
    private static void LogIfChanged(String message, int status, int reason) {
        if (status != prevStatus) {
            prevStatus = status;
            prevReason = reason;

            LogT("[VRBIO]: DWL Status = %s", message);
        } else if ((status == DownloadManager.STATUS_PAUSED || status == DownloadManager.STATUS_FAILED) && reason != prevReason) {
            prevReason = reason;

            LogT("[VRBIO]: DWL Status = %s", message);
        }
    }

    /**
     *  Update file info: file size, downloaded size and status code
     * @param cursor - query instance
     */
    private static void UpdateDownloadInfo(Cursor cursor) {
        if (cursor != null) {
            int idIndex = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
            // The id is read back from the row, and it matches the id CheckStatus filtered on.
            downloadId = cursor.getLong(idIndex);

            int bytesDownloadedIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            // Both sizes are copied in bytes as the row reports them and are published through
            // getDownloadedSize and getTotalSize.
            downloadedSize = cursor.getLong(bytesDownloadedIndex);

            int totalSizeBytesIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            totalSize = cursor.getLong(totalSizeBytesIndex);

            int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(statusIndex);

            int reasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            int reason = cursor.getInt(reasonIndex);

            // Maps the row to DownloadStatus. Pending, running and every paused reason give WORK.
            // A failure gives NO_SPACE for insufficient space and UNKNOWN_ERROR for any other
            // reason, and success gives SUCCESS. A status that matches no case leaves statusCode
            // unchanged.
            switch (status) {
                case DownloadManager.STATUS_PAUSED: {

                    switch (reason) {

                        case DownloadManager.PAUSED_WAITING_TO_RETRY:
                            statusCode = DownloadStatus.WORK;
                            LogIfChanged("STATUS_PAUSED.PAUSED_WAITING_TO_RETRY", status, reason);
                            break;

                        case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                            statusCode = DownloadStatus.WORK;
                            LogIfChanged("STATUS_PAUSED.PAUSED_WAITING_FOR_NETWORK", status, reason);
                            break;

                        case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                            statusCode = DownloadStatus.WORK;
                            LogIfChanged("STATUS_PAUSED.STATUS_PAUSED", status, reason);
                            break;

                        case DownloadManager.PAUSED_UNKNOWN:
                            statusCode = DownloadStatus.WORK;
                            LogIfChanged("STATUS_PAUSED.PAUSED_UNKNOWN", status, reason);
                            break;

                        default:
                            statusCode = DownloadStatus.WORK;
                            // An unlisted reason is logged with its number; for example, reason 7
                            // logs STATUS_PAUSED.REASON_CODE_7.
                            LogIfChanged("STATUS_PAUSED.REASON_CODE_" + reason, status, reason);
                            break;
                    }
                }
                break;
                case DownloadManager.STATUS_RUNNING:

                    statusCode = DownloadStatus.WORK;

                    LogIfChanged("STATUS_RUNNING", status, reason);

                    break;

                case DownloadManager.STATUS_PENDING:

                    statusCode = DownloadStatus.WORK;

                    LogIfChanged("STATUS_PENDING", status, reason);

                    break;

                case DownloadManager.STATUS_FAILED: {
                    switch (reason) {
                        case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                            statusCode = DownloadStatus.UNKNOWN_ERROR;
                            LogIfChanged("STATUS_FAILED.ERROR_FILE_ALREADY_EXISTS", status, reason);
                            break;

                        case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                            // This is the only failure with its own code, 4 through getStatusCode.
                            // Every other failure reads as 5.
                            statusCode = DownloadStatus.NO_SPACE;
                            LogIfChanged("STATUS_FAILED.ERROR_INSUFFICIENT_SPACE", status, reason);
                            break;

                        // Other errors
                        case DownloadManager.ERROR_UNKNOWN:
                            statusCode = DownloadStatus.UNKNOWN_ERROR;
                            LogIfChanged("STATUS_FAILED.ERROR_UNKNOWN", status, reason);
                            break;

                        case DownloadManager.ERROR_FILE_ERROR:
                            statusCode = DownloadStatus.UNKNOWN_ERROR;
                            LogIfChanged("STATUS_FAILED.ERROR_FILE_ERROR", status, reason);
                            break;

                        case DownloadManager.ERROR_HTTP_DATA_ERROR:
                            statusCode = DownloadStatus.UNKNOWN_ERROR;
                            LogIfChanged("STATUS_FAILED.ERROR_HTTP_DATA_ERROR", status, reason);
                            break;

                        case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                            statusCode = DownloadStatus.UNKNOWN_ERROR;
                            LogIfChanged("STATUS_FAILED.ERROR_TOO_MANY_REDIRECTS", status, reason);
                            break;

                        case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                            statusCode = DownloadStatus.UNKNOWN_ERROR;
                            LogIfChanged("STATUS_FAILED.ERROR_UNHANDLED_HTTP_CODE", status, reason);
                            break;

                        case DownloadManager.ERROR_CANNOT_RESUME:
                            statusCode = DownloadStatus.UNKNOWN_ERROR;
                            LogIfChanged("STATUS_FAILED.ERROR_CANNOT_RESUME", status, reason);
                            break;

                        case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                            statusCode = DownloadStatus.UNKNOWN_ERROR;
                            LogIfChanged("STATUS_FAILED.ERROR_DEVICE_NOT_FOUND", status, reason);
                            break;

                        default:
                            statusCode = DownloadStatus.UNKNOWN_ERROR;
                            LogIfChanged("STATUS_FAILED.ERROR_CODE_" + reason, status, reason);
                            break;
                    }
                }
                break;

                case DownloadManager.STATUS_SUCCESSFUL:

                    // SUCCESS stays until FinishDownload or BreakDownload. Polling keeps running
                    // meanwhile and rereads the same finished row each second.
                    statusCode = DownloadStatus.SUCCESS;

                    LogIfChanged("STATUS_SUCCESSFUL", status, reason);

                    break;
            }
        }
    }

    private static String getStatusCodeString()
    {
        // Names the status for the log in CheckStatus. Each constant has its own case.
        String s = null;

        switch(statusCode)
        {
            case IDLE: s = "IDLE";break;
            case WORK: s = "WORK";break;
            case SUCCESS: s = "SUCCESS";break;
            case CANCEL: s = "CANCEL";break;
            case NO_SPACE: s = "NO_SPACE";break;
            case UNKNOWN_ERROR: s = "UNKNOWN_ERROR";break;
        }

        return s;
    }

    /**
     * Helper to open image/video thumbnails
     */

    public static ContentResolver mContentResolver;

    /**
     * Must run before GetThumbnail, since all of its lookups go through the stored resolver.
     */
    public static void InitThumbnailProvider(Context ctx)
    {
        mContentResolver = ctx.getContentResolver();
    }

    public static ManagedBitmap GetThumbnail(String path)
    {
        ManagedBitmap bitmap = null;

        File file = new File(path);
        // The MIME type is guessed from the extension alone; for example, a.jpg gives image/jpeg.
        // A name with no known extension gives null, and the method then returns null.
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());

        if (mimeType != null)
        {
            if (mimeType.startsWith("image"))
            {
                // Image
                Integer fileId = GetContentId(file, false);
                if (fileId != null)
                {
                    // MINI_KIND requests the smaller thumbnail size. A null result leaves bitmap
                    // null.
                    Bitmap thumbnail = MediaStore.Images.Thumbnails.getThumbnail(mContentResolver, fileId, MediaStore.Images.Thumbnails.MINI_KIND, null);
                    if (thumbnail != null) {
                        bitmap = new ManagedBitmap(thumbnail);
                        // The platform Bitmap is recycled as soon as the ManagedBitmap is built
                        // and is not used again here.
                        thumbnail.recycle();
                    }
                }
            }
            else if (mimeType.startsWith("video"))
            {
                // Video
                Integer fileId = GetContentId(file, true);
                if (fileId != null)
                {
                    Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(mContentResolver, fileId, MediaStore.Video.Thumbnails.MINI_KIND, null);
                    if (thumbnail != null)
                    {
                        bitmap = new ManagedBitmap(thumbnail);
                        // As for images, the Bitmap is recycled once it is wrapped.
                        thumbnail.recycle();
                    }
                }
            }
        }

        return bitmap;
    }

    /**
     * Returns the media store _ID of the row that best matches the file, or null.
     */
    private static Integer GetContentId(File file, boolean video)
    {
        Uri externalUri;

        if (video)
        {
            externalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        else
        {
            externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        // Matches on file name only, so files with the same name in different folders all come
        // back and are told apart below.
        Cursor cursor = mContentResolver.query(externalUri, new String[]{ MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA },
                MediaStore.MediaColumns.DISPLAY_NAME + "=?" , new String[]{ file.getName() }, null);

        Integer id = null;

        if (cursor != null)
        {
            int count = cursor.getCount();
            // No match leaves id null, so GetThumbnail returns null.
            if (count == 1)
            {
                /* Get value of first and only record */
                cursor.moveToFirst();
                id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            }
            else if (count >= 2)
            {
                /* Detect record with longest "similar" path */
                int max = -1;
                // The cursor starts before the first row, so moveToNext visits every row. Example:
                // for /sdcard/A/x.jpg with rows /sdcard/B/x.jpg (suffix /x.jpg, 6) and
                // /sdcard/A/x.jpg (15), the second row wins. On equal lengths the earlier row is
                // kept, because the test is strictly greater.
                while (cursor.moveToNext())
                {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    int similarLength = CommonSuffixLength(file.getAbsolutePath(), path);

                    if (similarLength > max)
                    {
                        max = similarLength;
                        id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    }
                }
            }

            cursor.close();
        }

        return id;
    }

    private static int CommonSuffixLength(String a, String b)
    {
        // Compares from the last character backward and stops at the first mismatch, after at most
        // the shorter length. For example, "a/b.jpg" and "c/b.jpg" give 6, and identical strings
        // give their full length.
        int aLength = a.length();
        int bLength = b.length();
        int count = Math.min(aLength, bLength);
        int similarLength = 0;

        // Length of the common suffix of both strings
        for (int i = 0; i < count; i++)
        {
            if (a.charAt(aLength - 1 - i) == b.charAt(bLength - 1 - i))
            {
                similarLength++;
            }
            else
            {
                break;
            }
        }

        return similarLength;
    }
}
