/*
 * Holds one lazily created instance that keeps the latest FCM token, which it also logs, and the
 * last extra data string handed to it.
 */
package hm.firebase;

import hm.utils.HMLog;

public class FCM {
    private static FCM _inst;
    /**
     * Package-private, so code in hm.firebase, such as the tests, reads these fields directly.
     */
    String extraData;
    String token;

    public static FCM getInstance() {
        if (_inst == null) _inst = new FCM();
        return _inst;
    }

    public void putExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void updateNewToken(String token) {
        this.token = token;
        HMLog.log("FCM new token " + token);
    }
}
