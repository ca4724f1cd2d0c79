/*
 * Provides an MD5 helper and a static visibility flag, which MainActivity's onResume and onPause
 * switch and other code can query.
 */
package hm.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utility {
    /**
     * Static, so it outlives any one activity, and it stays false until the first activityResumed.
     */
    private static boolean activityVisible;

    /**
     * Lowercase hex MD5 of the string's UTF-8 bytes.
     */
    public static String getMD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            // Signum 1 makes the digest read as a positive number, and %032x pads with leading
            // zeros, so the result is always 32 hex characters, even when the digest starts with a
            // zero byte.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
