/*
 * Holds one AesEncryptor, created at class load and shared by every caller of getCipher.
 */
package com.cmcm.pegasus;

import com.cmcm.net.AesEncryptor;

public class CipherProvider {
    private static final AesEncryptor CIPHER = new AesEncryptor();

    public static AesEncryptor getCipher() {
        return CIPHER;
    }
}
