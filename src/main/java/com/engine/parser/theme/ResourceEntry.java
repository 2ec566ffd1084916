package com.engine.parser.theme;

/**
 * One parsed entry of a theme config or icon map.
 */
public class ResourceEntry {

    /** config_name / icon_name */
    public String key;
    /** icon type of the icon map holding it (-1 for config entries) */
    public int index = -1;

    public ResourceEntry(String key) {
        this.key = key;
    }
}
