/*
 * Static helpers for recording paths, resolution settings, thumbnails, sharing and store pages.
 * Recording folders follow the key_sdcard preference and the free space on the data partition.
 * Resolutions are WxH strings, and the live screen size is both the first option and the fallback.
 * Events 4 and 5 go through BroadcastNotifier to listeners such as FloatingViewService. A video
 * share runs in two steps, a media scan and then VideoShareListener, and a failed thumbnail load
 * moves to loadPlaceholder through ImageLoadListener.
 */
package com.calnevia.capture.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;
import com.calnevia.capture.live.R;
import com.calnevia.capture.view.App;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VideoUtils {

    public static String placeholderText = "";
    private static int[] placeholderImages = {
            R.drawable.welcome_1,
            R.drawable.image_4,
            R.drawable.image_2,
            R.drawable.welcome_1,
            R.drawable.image_1


    };


    /**
     * Takes the start_time array entry at position and parses the digits before its first 's', so
     * an entry "10s" gives 10. Each entry must put a number before an 's', and position must be in
     * range.
     */
    static public int getStartTime(int position) {
        Resources res = App.getInstance().getResources();
        String[] startTimes = res.getStringArray(R.array.start_time);
        String temp = startTimes[position];
        int index = temp.indexOf('s');
        return Integer.parseInt(temp.substring(0, index));
    }

    /**
     * Shows the rate dialog only when RatingReminder.isDailyReminderDue returns true.
     */
    public static void checkAndStart(Context context) {
        if (RatingReminder.isDailyReminderDue()) {
            DialogHelper.showRateDialog(context);
        }
    }

    public static boolean pinEntered = false;


    /**
     * Gives the live display size in pixels as WxH, for example 1080x1920, the form that
     * getVideoSize parses.
     */
    private static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * Index 0 is always the current screen size and index 1 is 640x640, so on a 640x640 screen
     * both entries are equal.
     */
    public static ArrayList<String> getResolutionOptions(Context context) {
        ArrayList<String> resolution = new ArrayList<String>();
        resolution.add(getScreenResolution(context));
        resolution.add("640x640");
        return resolution;
    }

    /**
     * An empty value, or one not in the list, maps to 0, the screen-size option. When both entries
     * are equal, the first match wins.
     */
    public static int getResolutionIndex(String resolution, Context context) {
        if (TextUtils.isEmpty(resolution)) {
            return 0;
        }
        ArrayList<String> list = getResolutionOptions(context);
        for (int n = 0; n < list.size(); n++) {
            if (list.get(n).equals(resolution)) {
                return n;
            }
        }
        return 0;
    }

    /**
     * Splits the chosen resolution on x and parses both halves, so "640x640" gives {640, 640}. A
     * stored value that is not in WxH form throws.
     */
    public static int[] getVideoSize(Context context) {
        String res = getVideoResolution(context);
        String[] screenSize = res.split("x");
        int[] values = {Integer.parseInt(screenSize[0]), Integer.parseInt(screenSize[1])};
        return values;
    }

    /**
     * Returns the stored key_video_res, or the screen size when that value is null or empty.
     */
    public static String getVideoResolution(Context context) {

        String resolution = PrefsHelper.getInstance(context).getString(
                "key_video_res");
        if (TextUtils.isEmpty(resolution)) {
            return getScreenResolution(context);
        }
        return resolution;
    }

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected. If anything throws, the check runs again, using the App instance when context is
     * null and returning false when no ConnectivityManager is obtained.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = null;
        try {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
        } catch (Exception e) {

            if (context == null) {
                context = App.getInstance();
            }
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
        }
    }

    // Event 4 tells the listeners that recording has started
    public static void notifyRecordingStarted() {
        BroadcastNotifier.getInstance().notifyListeners(4);
    }

    // Event 5 tells the listeners that recording has stopped
    public static void notifyRecordingStopped() {
        BroadcastNotifier.getInstance().notifyListeners(5);
    }

    /**
     * With key_sdcard on, its default, the folder is Video_Recorder_videos on external storage.
     * With it off, the internal files folder is used when hasEnoughSpace is true, and the external
     * folder otherwise. Only a newly created folder gets an empty .nomedia file, which tells the
     * media scanner to skip the folder, and a failure to create it is ignored. The name video_123
     * gives <folder>/video_123.mp4.
     */
    public static String getRecordingPath(String name, int callType) {
        String path = "";
        if (PrefsHelper.getInstance(App.getInstance()).getBooleanDefaultTrue("key_sdcard")) {
            path = Environment.getExternalStorageDirectory()
                    .getAbsoluteFile() + "/Video_Recorder_videos";
        } else {
            if (VideoUtils.hasEnoughSpace()) {
                path = App.getInstance().getFilesDir().getPath();
            } else {
                path = Environment.getExternalStorageDirectory()
                        .getAbsoluteFile() + "/Video_Recorder_videos";
            }
        }
        File outPath = new File(path);
        if (!outPath.exists()) {
            outPath.mkdirs();
            File mediaScanFile = new File(outPath, ".nomedia");
            try {
                mediaScanFile.createNewFile();
            } catch (IOException e) {
                // Ignore
            }
        }
        return outPath.getAbsolutePath() + "/" + name
                + ".mp4";
    }

    /**
     * Chooses the folder the same way as getRecordingPath but uses Edited_Recorder_videos, creates
     * no .nomedia file and returns the folder path ending in a slash.
     */
    public static String getEditedFolder(String name) {
        String path = "";
        if (PrefsHelper.getInstance(App.getInstance()).getBooleanDefaultTrue("key_sdcard")) {
            path = Environment.getExternalStorageDirectory()
                    .getAbsoluteFile() + "/Edited_Recorder_videos";
        } else {
            if (VideoUtils.hasEnoughSpace()) {
                path = App.getInstance().getFilesDir().getPath();
            } else {
                path = Environment.getExternalStorageDirectory()
                        .getAbsoluteFile() + "/Edited_Recorder_videos";
            }
        }
        File outPath = new File(path);
        if (!outPath.exists()) {
            outPath.mkdirs();
        }
        return outPath.getAbsolutePath() + "/";
    }

    /**
     * Replaces the extension after the last dot with .nomedia, so /a/b.mp4 becomes /a/b.nomedia.
     * It returns the new path only if that file exists after the rename, otherwise the input. A
     * path with no dot makes substring throw, and the outer catch returns "file".
     */
    public static String hideContent(String fullFileName) {
        try {
            File file = new File(fullFileName);
            int pointIndex = file.getAbsolutePath().lastIndexOf(".");
            String prename = file.getAbsolutePath().substring(0,
                    pointIndex);
            File nomedia = new File(prename + ".nomedia");
            String fileName = fullFileName;
            try {
                file.renameTo(nomedia);

                if (nomedia.exists()) {
                    fileName = nomedia.getAbsolutePath();
                    Logger.log("getHiddenContentFileName", "fileName>>"
                            + fileName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return fileName;
        } catch (Exception e) {
            return "file";
        }

    }

    /**
     * Works like hideContent in reverse, putting .mp4 after the last dot and returning the new
     * path if that file exists. A path with no dot throws to the caller, because there is no outer
     * catch.
     */
    public static String renameToMp4(String fullFileName) {
        File file = new File(fullFileName);

        int pointIndex = file.getAbsolutePath().lastIndexOf(".");
        String prename = file.getAbsolutePath().substring(0,
                pointIndex);
        File nomedia = new File(prename + ".mp4");
        String fileName = fullFileName;
        try {
            file.renameTo(nomedia);

            if (nomedia.exists()) {
                fileName = nomedia.getAbsolutePath();
                Logger.log("getHiddenContentFileName", "fileName>>"
                        + fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * Loads a bitmap frame from the video file through Glide's video decoder, with the disk cache
     * off so that each call decodes from the file. If the load fails, the listener calls
     * loadPlaceholder.
     */
    public static void loadImage(String videoPath, ImageView imageView) {
        BitmapPool mBitmapPool = Glide.get(App.getInstance()).getBitmapPool();
        DecodeFormat mDecodeFormat = DecodeFormat.PREFER_ARGB_8888;
        VideoBitmapDecoder memoryCache = new VideoBitmapDecoder(2000000);
        FileDescriptorBitmapDecoder videoBitmapDecoder = new FileDescriptorBitmapDecoder(memoryCache, mBitmapPool,
                mDecodeFormat);

        Glide
                .with(App.getInstance())
                .load(videoPath)
                .asBitmap()
                .videoDecoder(videoBitmapDecoder)
                .listener(new ImageLoadListener(videoPath, imageView))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    /**
     * Loads the same path again, with welcome_3 set as the placeholder.
     */
    static void loadPlaceholder(String videoPath, ImageView imageView) {
        Glide
                .with(App.getInstance())
                .load(videoPath)
                .placeholder(R.drawable.welcome_3)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }


    /**
     * Asks the media scanner by broadcast to index the file. True means only that the broadcast
     * was sent, not that the scan finished; any exception, such as a null path, gives false.
     */
    public static boolean addToGallery(Context context, String mCurrentPhotoPath) {
        Logger.log(
                "FILE_DOWNLOAD",
                "addPictureToGallery:mCurrentPhotoPath:"
                        + mCurrentPhotoPath);
        try {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(mCurrentPhotoPath);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A service counts only if both its class name and its process name (com.calnevia.capture.live)
     * match.
     */
    public static boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) App.getInstance().getSystemService(App.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                if ("com.calnevia.capture.live".equals(service.process)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The URI uses the authority <package>.provider, which must match a FileProvider declared for
     * this app. getUriForFile runs before the scan, so a file outside the provider's paths fails
     * here, and the chooser opens only from the scan callback.
     */
    public static void shareVideo(String filenameWithPath,Context context) {
        File file = new File(filenameWithPath);
        Uri videoFileUri = FileProvider.getUriForFile(App.getInstance(), App.getInstance().getPackageName() + ".provider", file);
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        MediaScannerConnection.scanFile(context, new String[]{filenameWithPath}, null,new VideoShareListener(shareIntent,videoFileUri,context));
    }

    /**
     * Shares a store link built from this package name as plain text through a chooser.
     */
    public static void shareApp(Context context){
        String applink="https://play.google.com/store/apps/details?id="+App.getInstance().getPackageName();
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, App.getInstance().getResources().getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, applink);
        // NEW_TASK lets a non-activity context start the chooser, which is the intent started.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(shareIntent,
                context.getString(R.string.share_link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    /**
     * Opens this package's page through the market scheme; if no app handles it, the
     * ActivityNotFoundException leads to the web page instead.
     */
    public static void rateApp(Context context){
        try {
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * Multiplies the free block count by the block size, divides the result down to whole MiB and
     * requires more than 100. With 4096-byte blocks, 30000 free blocks give 117 (true) and 25000
     * give 97 (false).
     */
    public static boolean hasEnoughSpace(){
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long memorySize = statFs.getBlockSizeLong();
        long availableBlocks = statFs.getAvailableBlocksLong();
        long availableMegs = (availableBlocks * memorySize)/(1024 * 1024);
        Log.d("SIZE_MEMORY", "availableMb>>"+availableMegs);
        return availableMegs > 100;
    }
}
