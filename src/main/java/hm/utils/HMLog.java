/*
 * Thin wrappers over android.util.Log: log writes debug lines under the fixed tag HM, while e and
 * i take the caller's tag.
 */
package hm.utils;

import android.util.Log;

public class HMLog {
    public static final String TAG = "HM";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
