/*
 * Fetches images by URL and stores them as PNG files in an AIOImage folder under the app's files
 * directory, then reports each saved image to JavaScript. init must run first: it initializes
 * PRDownloader with its database and 30-second timeouts and sets folderPath, which saveImage
 * relies on. downloadImage names each image by the MD5 of its URL and lets Glide fetch and decode
 * it with full disk caching. On success, saveImage writes the file and calls the JavaScript
 * function last given to setImageCallback, passing the id.
 */
package hm.downloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;

import hm.utils.ActivityUtil;
import hm.utils.HMLog;
import hm.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class ImgDownloader {
    private static ImgDownloader _inst;
    String folderPath;
    String successCB;

    Map<String, Integer> downloads = new HashMap<>();

    public static ImgDownloader instance() {
        if (_inst == null) _inst = new ImgDownloader();
        return _inst;
    }

    public void init() {
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .setReadTimeout(30_000)
                .setConnectTimeout(30_000)
                .build();
        PRDownloader.initialize(ActivityUtil.getContext(), config);

        // create storage
        folderPath = ActivityUtil.getActivity().getFilesDir().getAbsolutePath() + "/" + "AIOImage";
        File dir = new File(folderPath, "");
        if (!dir.exists()) {
            dir.mkdirs();
            HMLog.log("ImgDownloader::initStorage " + folderPath + " success !!!");
        }
    }

    /**
     * The stored name is read only when a save finishes, so a later call also changes the target
     * for downloads still in progress.
     */
    public void setImageCallback(String successCB) {
        this.successCB = successCB;
    }

    public void downloadImage(String url) {
        // The same URL always maps to the same id, so downloading it again overwrites id.png.
        // JavaScript finds the file at folderPath plus id.png.
        String id = Utility.getMD5(url);

        Glide.with(ActivityUtil.getActivity())
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new CustomTarget<Bitmap>() {
                    // This target handles no load failures, so a failed download produces no
                    // callback.
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        saveImage(resource, id);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    public String getFolderPath() {
        return folderPath;
    }

    private void saveImage(Bitmap image, String id) {
        String imgName = id + ".png";
        File path = new File(folderPath);
        boolean checkCreated = path.exists();
        // The folder is recreated if it was removed after init. If that fails, nothing is written
        // and no callback fires.
        if (!checkCreated) {
            checkCreated = path.mkdirs();
        }
        if (checkCreated) {
            File imageFile = new File(path, imgName);
            try (OutputStream fout = new FileOutputStream(imageFile)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                image.compress(Bitmap.CompressFormat.PNG, 100, fout);
                // Closed here, before the callback, so the file is complete when JS reads it. On
                // an exception the resource closes it, the partial file is removed and the
                // callback skipped.
                fout.close();

                ActivityUtil.callJS(successCB, id);
            } catch (Exception e) {
                imageFile.delete();
                e.printStackTrace();
            }
        }
    }
}
