/*
 * Gives static access to the single MainActivity: the activity and its context, posting work to
 * its UI thread, and calling JS functions in its WebView. Every method reads
 * MainActivity.instance, which onCreate sets, so before then each gives null or throws.
 */
package hm.utils;

import android.app.Activity;
import android.content.Context;

import mbs.aio.MainActivity;

public class ActivityUtil {

    public static Activity getActivity() {
        return MainActivity.instance;
    }

    public static Context getContext() {
        return MainActivity.instance;
    }

    public static void runOnUiThread(Runnable runnable) {
        MainActivity.instance.runOnUiThread(runnable);
    }

    /**
     * Evaluates function('arg') in MainActivity's WebView, on the UI thread.
     */
    public static void callJS(final String function, final String arg) {
        // Posted so that evaluateJavascript runs on the UI thread. For example, callJS("f", "x")
        // evaluates f('x'), and the result is dropped because the callback is null.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // webView is read when the runnable runs, so a WebView swapped in before then
                // receives the script.
                MainActivity.instance.webView.evaluateJavascript(function + "('" + arg + "')", null);
            }
        });
    }
}
