/*
 * Offers one shared entry point to the theme engine. An init method creates a resource provider
 * and an EngineCore, loads the theme into sceneObjects, and passes the configuration map at index
 * 2 to both the engine and its script engine, with auto start off. Lifecycle, drawing, touch and
 * event calls forward to the engine or its two layers and do nothing while no engine exists.
 * release shuts the engine down and clears the loaded theme and the initialised flag.
 */
package com.engine.parser.core;

import android.content.Context;
import android.util.SparseArray;

import com.cmcm.gl.render.RenderItem;
import com.engine.parser.filter.ProductMode;
import com.engine.parser.theme.ThemeHelper;
import com.engine.parser.widget.SceneTextureCache;

import java.io.File;
import java.util.HashMap;

import theme_engine.script.ScriptEngine;

/**
 * 主题引擎外观类（单例），提供简化的 API
 */
public class ThemeEngine {

    private static ThemeEngine instance;

    private EngineCore engine;
    private ResourceProvider resourceProvider;
    private boolean initialized = false;
    /**
     * Loaded theme data, visible within the package so both resource providers can read it through
     * their owner; it is null before init and after release.
     */
    SparseArray sceneObjects;

    private ThemeEngine() {
    }

    public static ThemeEngine getInstance() {
        if (instance == null) {
            instance = new ThemeEngine();
        }
        return instance;
    }

    public void setFrameRate(int frameRate) {
        ProductMode.setMode(frameRate);
    }

    /**
     * Size of the surface the theme is drawn on.
     */
    public void setViewSize(int width, int height) {
        if (engine != null) {
            engine.setViewSize(width, height);
        }
    }

    public void onResume() {
        if (engine != null) {
            engine.resume();
        }
    }

    public void onPause() {
        if (engine != null) {
            engine.pause();
        }
    }

    public void notifyCameraRotation() {
        dispatchEvent("onCameraRotation");
    }

    public void draw(RenderItem item) {
        if (engine != null) {
            // Each frame begins with SceneTextureCache.releaseAll, draws the scene layer and then
            // the overlay layer into the same item, and ends with collectGarbage.
            SceneTextureCache.releaseAll();
            if (engine.getSceneLayer() != null) {
                engine.getSceneLayer().draw(item);
            }
            if (engine.getOverlayLayer() != null) {
                engine.getOverlayLayer().draw(item);
            }
            SceneTextureCache.collectGarbage();
        }
    }

    public SparseArray getSceneObjects() {
        return sceneObjects;
    }

    /**
     * 初始化引擎（借助 Context 解析主题文件）
     */
    public void initFromPackage(Context context, File themeFile) {
        // The provider is created first because EngineCore takes it, and it reads sceneObjects
        // back through this instance once the theme is loaded.
        resourceProvider = new ContextResourceProvider(this, context);
        engine = new EngineCore(context, resourceProvider);

        // 加载主题
        sceneObjects = ThemeHelper.extractAndLoadTheme(context, themeFile, engine);
        // Index 2 of the loaded data is cast to a HashMap of strings and fed to the engine config
        // here and to the script engine below.
        engine.setConfig((HashMap<String, String>) sceneObjects.get(2));

        engine.setAutoStart(false);
        engine.getContext().getScriptEngine().loadConfig((HashMap<String, String>) sceneObjects.get(2));

        initialized = true;
    }

    /**
     * 初始化引擎（直接解析主题文件）
     */
    public void initFromFile(Context context, File configFile) {
        // Same sequence as initFromPackage, but the theme is read straight from configFile through
        // loadThemeConfigs.
        resourceProvider = new FileResourceProvider(this, context);
        engine = new EngineCore(context, resourceProvider);

        // 加载主题
        sceneObjects = ThemeHelper.loadThemeConfigs(configFile, engine);
        engine.setConfig((HashMap<String, String>) sceneObjects.get(2));

        engine.setAutoStart(false);
        engine.getContext().getScriptEngine().loadConfig((HashMap<String, String>) sceneObjects.get(2));

        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 分发触摸按下事件
     */
    public void dispatchTouchDown(int x, int y) {
        if (engine != null && engine.getSceneLayer() != null) {
            engine.getSceneLayer().onTouch(x, y, 0f, null);
        }
    }

    /**
     * 分发触摸移动事件
     */
    public void dispatchTouchMove(int x, int y, float f) {
        if (engine != null && engine.getSceneLayer() != null) {
            engine.getSceneLayer().onTouch(x, y, f, null);
        }
    }

    /**
     * 分发触摸抬起事件
     */
    public void dispatchTouchUp(int x, int y) {
        // Touch release goes to the overlay layer, while touch down and move go to the scene
        // layer.
        if (engine != null && engine.getOverlayLayer() != null) {
            engine.getOverlayLayer().onTouchRelease(x, y, 0f, 0f, null);
        }
    }

    /**
     * 分发触摸取消/结束事件
     */
    public void dispatchTouchEnd(int x, int y, float v) {
        // Ends a gesture with a final move carrying v, then a release, then a frame flush.
        dispatchTouchMove(x, y, v);
        dispatchTouchUp(x, y);
        if (engine != null) {
            engine.flushFrame();
        }
    }

    /**
     * 分发触摸取消
     */
    public void dispatchTouchCancel(int x, int y) {
        // A cancel is sent as a down followed by an up at the same point, then a frame flush.
        dispatchTouchDown(x, y);
        dispatchTouchUp(x, y);
        if (engine != null) {
            engine.flushFrame();
        }
    }

    /**
     * 分发事件
     */
    private void dispatchEvent(String event) {
        if (engine == null) {
            return;
        }
        ScriptEngine scriptEngine = engine.getScriptEngine();
        scriptEngine.executeByName(scriptEngine.createExecutor(), event);
    }

    public void release() {
        if (engine != null) {
            engine.release();
        }
        // engine itself is kept, so later calls still reach the released engine.
        sceneObjects = null;
        initialized = false;
    }
}
