package com.cmcm.gl.text.transform;

/**
 * Maps by index: a newline becomes a space and a carriage return becomes U+FEFF. The length stays
 * unchanged.
 */
public class SingleLineTransformation extends CharReplacingTransformation {
    private static SingleLineTransformation instance;
    private static char[] NEWLINE_CHARS = new char[]{'\n', '\r'};
    private static char[] SPACE_CHARS = new char[]{' ', '\uFEFF'};

    @Override
    protected char[] getSourceChars() {
        return NEWLINE_CHARS;
    }

    @Override
    protected char[] getTargetChars() {
        return SPACE_CHARS;
    }

    /**
     * Lazily creates one shared instance on the first call.
     */
    public static SingleLineTransformation getInstance() {
        return instance != null ? instance : (instance = new SingleLineTransformation());
    }
}
