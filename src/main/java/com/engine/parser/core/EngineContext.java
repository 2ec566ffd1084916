package com.engine.parser.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.telbenex.util.ThemeLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import theme_engine.script.ScriptEngine;

/**
 * Per-theme context made by {@link EngineCore}: wraps the resource provider and owns the script
 * engine, the event hub, the look-at camera, the screen and scroll state, the keyed GL-thread
 * task queue and the path cache. Registers the script services of the theme.
 */
public class EngineContext {

    private static final String TAG = "EngineContext";
    private static final Pattern SVG_PATH = Pattern.compile("\\sd\\s*=\\s*\"([^\"]*)\"");

    /** Names the theme scripts call the services by. */
    public static final String SERVICE_CAMERA = "Camera";
    public static final String SERVICE_CANVAS = "Canvas";
    public static final String SERVICE_FACTORY = "ObjectFactory";
    public static final String SERVICE_SOUND = "Sound";

    private final Context context;
    private final ResourceProvider provider;
    private final ScriptEngine scriptEngine = new ScriptEngine();
    private final EventManager eventManager = new EventManager();
    private final CameraController renderer = new CameraController();
    private final ScreenState screen = new ScreenState();
    private final ScrollState scrollState = new ScrollState();
    private final TaskScheduler taskScheduler = new TaskScheduler();
    private final ThemeResources resources = new ThemeResources();
    private final SoundManager soundManager;

    public EngineContext(Context context, ResourceProvider provider) {
        this.context = context;
        this.provider = provider;
        this.soundManager = new SoundManager(context);
        scriptEngine.getRegistry().register(SERVICE_CAMERA, renderer);
        scriptEngine.getRegistry().register(SERVICE_CANVAS, new CanvasCommands());
        scriptEngine.getRegistry().register(SERVICE_SOUND, soundManager);
    }

    public ScriptEngine getScriptEngine() {
        return scriptEngine;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    public CameraController getRenderer() {
        return renderer;
    }

    public ScreenState getScreen() {
        return screen;
    }

    public ScrollState getScrollState() {
        return scrollState;
    }

    public TaskScheduler getTaskScheduler() {
        return taskScheduler;
    }

    public ThemeResources getResources() {
        return resources;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public String getPackageName() {
        return provider.getPackageName();
    }

    /** Bitmap of a theme image, or null. */
    public Bitmap loadBitmap(String name) {
        return provider.loadBitmap(name, null);
    }

    /** Path of a theme image file. */
    public String resolvePath(String name) {
        return provider.loadText(name, "drawable");
    }

    /**
     * Path data of a theme path file: the d attributes of an SVG file joined, or the file's text.
     */
    public String loadPathData(String fileName) {
        String path = provider.loadText(fileName, "raw");
        if (path == null) {
            return null;
        }
        String text;
        try {
            text = readText(new File(path));
        } catch (IOException e) {
            ThemeLogger.warn(TAG, "cannot read path file " + path);
            return null;
        }
        Matcher matcher = SVG_PATH.matcher(text);
        StringBuilder data = new StringBuilder();
        while (matcher.find()) {
            data.append(matcher.group(1)).append(' ');
        }
        return data.length() > 0 ? data.toString().trim() : text.trim();
    }

    /** Id of a raw resource (a shader source) of the app, 0 if there is none. */
    public int getResourceId(String name) {
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }

    void release() {
        soundManager.release();
        eventManager.clear();
        taskScheduler.clear();
        resources.getPathCache().clear();
        scriptEngine.reset();
    }

    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } finally {
            in.close();
        }
    }
}
