package theme_engine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import theme_engine.model.ModelNode;
import theme_engine.model.theme3d.Theme3dRegistry;
import theme_engine.script.ScriptEngine;

/** Writes a theme package (main XML and script files) and parses it as the app does. */
public final class ThemeFiles {

    /**
     * scriptFiles come in pairs, name then text, and an odd count throws
     * ArrayIndexOutOfBoundsException. The XML goes at dir's path joined as a string with the
     * registry's config path, and scripts go under dir/theme/.
     */
    public static String write(File dir, String xml, String... scriptFiles) throws IOException {
        Theme3dRegistry config = new Theme3dRegistry();
        put(new File(dir.getPath() + config.getConfigPath()), xml);
        for (int i = 0; i < scriptFiles.length; i += 2) {
            put(new File(dir, "theme/" + scriptFiles[i]), scriptFiles[i + 1]);
        }
        return dir.getPath();
    }

    public static ModelNode parse(ScriptEngine engine, File dir, String xml, String... scriptFiles)
            throws IOException {
        return new ThemeXMLParser(engine, new Theme3dRegistry()).parseFile(write(dir, xml, scriptFiles), null);
    }

    private static void put(File file, String text) throws IOException {
        // The result of mkdirs is not checked. An existing file is overwritten.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
