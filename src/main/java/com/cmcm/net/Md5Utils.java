/*
 * Returns the MD5 digest of a string's UTF-8 bytes as lowercase hex, or an empty string if any
 * exception occurs, including a null input.
 */
package com.cmcm.net;

import java.security.MessageDigest;

public class Md5Utils {

    public static String md5Hex(String msg) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(msg.getBytes("UTF-8"));
            byte[] digest = md5.digest();

            if (digest != null && (digest.length > 0)) {
                StringBuilder builder = new StringBuilder();
                for (byte b : digest) {
                    // %02x gives two digits per byte, negatives included (-1 prints "ff"), so a
                    // 16-byte digest gives 32 characters.
                    builder.append(String.format("%02x", b));
                }

                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
