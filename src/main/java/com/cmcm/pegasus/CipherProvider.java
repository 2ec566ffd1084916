package com.cmcm.pegasus;

public class CipherProvider {
    public static Cipher2 getCipher() {
        return Cipher2.INSTANCE;
    }
}
