/*
 * Encrypts strings with AES/CBC/PKCS5Padding and packs the result as one Base64 string. The
 * constructor builds the 16-byte key, which is kept for the object's life. encryptToBase64 sets a
 * fresh random IV and then calls encrypt, which reads the shared key and iv fields. The output
 * holds the IV bytes, then the counter as four ASCII digits, then the ciphertext.
 */
package com.cmcm.net;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.text.DecimalFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
    /**
     * DecimalFormat "0000" turns 1 into "0001"; a value above 9999, such as 12345, would give five
     * digits and move the start of the ciphertext.
     */
    private int counter = 1; // written as four digits after the iv

    protected IvParameterSpec iv;
    protected SecretKeySpec key;

    private static final byte[] defaultBytes = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};

    public AesEncryptor() {
        //generate random iv array : 16byte
        byte[] displayCodeVector = new byte[16];
        new SecureRandom().nextBytes(displayCodeVector);
        // This IV is used only by encrypt calls made before the first encryptToBase64, which
        // replaces it.
        iv = new IvParameterSpec(displayCodeVector);

        //get security key
        byte[] secretKey = new byte[16];
        byte[] keySourceBytes = null;
        try {
            keySourceBytes = "AES_KEY_16_BYTES".getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // At most 16 source bytes are copied into the key; a shorter source leaves the remaining
        // key bytes at their default zero.
        for (int i = 0; i < secretKey.length; i++) {
            if (i >= keySourceBytes.length || keySourceBytes == null) {
                break;
            }
            secretKey[i] = keySourceBytes[i];
        }

        key = new SecretKeySpec(secretKey, "AES");
    }

    /**
     * encrypt the originString, return base64 string of iv + counter + ciphertext
     */
    @SuppressLint({"NewApi", "InlinedApi"})
    public synchronized String encryptToBase64(String originString) {

        if (originString != null) {

            try {

                // fresh random iv for every message
                byte[] freshIv = new byte[16];
                new SecureRandom().nextBytes(freshIv);
                // The field is overwritten rather than a local passed, because encrypt reads iv;
                // synchronized stops another encryptToBase64 call from swapping it before the copy
                // below.
                iv = new IvParameterSpec(freshIv);

                // get count string
                String countString = new String(new DecimalFormat("0000").format(counter));
                int ivLength = iv.getIV().length;
                int countLength = countString.getBytes("utf-8").length;


                // get originString's encrypted byte just use aes
                byte[] originBytes = originString.getBytes("utf-8");
                // encrypt returns null on failure, so reading its length throws, and the catch
                // below turns that into a null result.
                byte[] encryptedBytes = encrypt(originBytes);
                int encryptedLength = encryptedBytes.length;

                // encrypted byte and counter and iv
                int needEncryptLength = ivLength + countLength + encryptedLength;
                byte[] needEncryptBytes = new byte[needEncryptLength];

                // copy to needEncryptBytes
                System.arraycopy(iv.getIV(), 0, needEncryptBytes, 0, ivLength);
                System.arraycopy(countString.getBytes("utf-8"), 0, needEncryptBytes, ivLength, countLength);
                System.arraycopy(encryptedBytes, 0, needEncryptBytes, ivLength + countLength, encryptedLength);

                return Base64.encodeToString(needEncryptBytes, Base64.NO_WRAP);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * use aes algorithm
     */
    public byte[] encrypt(byte[] plaintext) {
        byte[] ciphertext = null;
        try {
            // A new Cipher is made on each call; any failure is printed and yields null instead of
            // being thrown.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            ciphertext = cipher.doFinal(plaintext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ciphertext;
    }


}
