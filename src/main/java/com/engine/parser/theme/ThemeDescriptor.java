package com.engine.parser.theme;

/**
 * One item of a group such as a sound: its key, its file name and the path it is loaded from.
 */
public class ThemeDescriptor {

    private final String key;
    private final String name;
    private final String path;

    public ThemeDescriptor(String key, String name, String path) {
        this.key = key;
        this.name = name;
        this.path = path;
    }

    /** The item's key (what scripts name it by). */
    public String getName() {
        return key;
    }

    /** The file path the item is loaded from. */
    public String getVersion() {
        return path;
    }
}
