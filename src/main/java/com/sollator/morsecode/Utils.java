/*
 * Two static helpers: a salted device hash built with the platform's ANDROID_ID and SHA-256, and a
 * random alphanumeric string drawn from SecureRandom.
 */
package com.sollator.morsecode;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class Utils {

    private static final String CHARACTERS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static final SecureRandom random = new SecureRandom();

    /**
     * A SHA-256 hash, in hex, of this device's id between the two salts, so a value stored on one
     * device, or with other salts, does not match.
     */
    public static String getDeviceId(Context context, String salt0, String salt1) {
        // If ANDROID_ID comes back null, string concatenation hashes the text "null" in its place.
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((salt0 + androidId + salt1).getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // %02x on a negative byte adds 256 first, so each byte gives exactly two digits
                // and the result is 64 characters long.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this only wraps a checked exception
            // that should not occur.
            throw new IllegalStateException(e);
        }
    }

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is picked uniformly from the 62 in CHARACTERS; a length of 0 gives an
            // empty string, and a negative length throws in the StringBuilder constructor.
            sb.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }
        return sb.toString();
    }
}
