/*
 * Hosts the app in a full-screen WebView and starts its services. onCreate publishes the activity
 * in the static instance, then starts Admob, Unity and the image downloader. The lifecycle methods
 * keep Utility's visibility flag and Admob in step with the activity.
 */
package mbs.aio;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import hm.ads.Admob;
import hm.ads.Unity;
import hm.downloader.ImgDownloader;
import hm.utils.Utility;

public class MainActivity extends Activity {
    public static MainActivity instance;
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the inits below, so any call made through ActivityUtil from then on finds
        // this activity.
        instance = this;
        webView = new WebView(this);
        setContentView(webView);
        Admob.instance().init();
        Unity.instance().init();
        ImgDownloader.instance().init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utility.activityResumed();
        Admob.instance().onResume(this);
    }

    @Override
    protected void onPause() {
        // The flag is cleared before super.onPause, just as onResume sets it only after
        // super.onResume.
        Utility.activityPaused();
        Admob.instance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Admob.instance().onDestroy(this);
        super.onDestroy();
    }
}
