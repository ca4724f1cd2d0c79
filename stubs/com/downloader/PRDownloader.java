// Replacement for PRDownloader, which is not served here (see README): it keeps the setup that ImgDownloader hands it.
package com.downloader;

import android.content.Context;

public class PRDownloader {
    static Context context;
    static PRDownloaderConfig config;

    public static void initialize(Context context, PRDownloaderConfig config) {
        PRDownloader.context = context.getApplicationContext();
        PRDownloader.config = config;
    }
}
