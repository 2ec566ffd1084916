package com.engine.parser.theme;

import java.io.File;

/**
 * Entry naming a file of the extracted theme package.
 */
public class ThemeSource extends ResourceEntry {

    /** file name as written in the theme XML */
    public String themeName;
    private final String themeDir;

    public ThemeSource(String key, String themeName, String themeDir) {
        super(key);
        this.themeName = themeName;
        this.themeDir = themeDir;
    }

    /** Absolute path of the file inside the theme directory. */
    public String getThemePath() {
        if (themeName == null) {
            return null;
        }
        return themeDir == null ? themeName : new File(themeDir, themeName).getPath();
    }
}
