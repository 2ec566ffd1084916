package com.engine.parser.theme;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.engine.parser.core.ElementFactory;
import com.engine.parser.core.EngineContext;
import com.engine.parser.core.EngineCore;
import com.engine.parser.filter.AnimationFactory;
import com.engine.parser.filter.ScriptTimer;
import com.engine.parser.registry.CoreScriptHandler;
import com.engine.parser.registry.SceneElementContainer;
import com.engine.parser.registry.WallpaperScriptHandler;
import com.engine.parser.widget.GroupNode;
import com.engine.parser.widget.SceneObject;
import com.telbenex.util.ThemeLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import theme_engine.ParserListener;
import theme_engine.ThemeXMLParser;
import theme_engine.model.ModelNode;
import theme_engine.model.theme3d.DValueInterpolator;
import theme_engine.model.theme3d.ElementEffectCore;
import theme_engine.model.theme3d.Theme3dRegistry;
import theme_engine.model.theme3d.Timer;
import theme_engine.model.theme3d.TimingAnimation;
import theme_engine.model.theme3d.ValueInterpolator;
import theme_engine.model.theme3d.Wallpaper;
import theme_engine.model.theme3d.WaveInterpolator;
import theme_engine.script.ScriptFunction;

/**
 * Extracts the theme package shipped with the app and loads it: the icon and config maps, and
 * the theme XML (see {@link Theme3dRegistry#getConfigPath()}) whose Wallpaper and
 * ElementEffectCore parts become the scene of an {@link EngineCore}. Also the resource helpers
 * of the config and icon parsers.
 *
 * The package layout below the theme directory: theme/theme3d_config.xml, theme/theme_configs.xml
 * (root themeConfigs), theme/theme_icons.xml (root themeIcons), scripts and art below theme/.
 */
public class ThemeHelper {

    private static final String TAG = "ThemeHelper";

    /** asset folder of the theme package shipped with the app */
    public static final String THEME_ASSETS = "livewallpaper";
    public static final String THEME_FOLDER = "theme";
    public static final String CONFIG_FILE = "theme_configs.xml";
    public static final String ICONS_FILE = "theme_icons.xml";

    /** layout of the SparseArray a load returns */
    public static final int INDEX_ICONS = 0;
    public static final int INDEX_CONFIGS = 1;
    public static final int INDEX_CONFIG_VALUES = 2;
    public static final int INDEX_THEME_DIR = 3;

    private static final String ATTR_CONFIG_NAME = "config_name";
    private static final String ATTR_CONFIG_DRAWABLE = "config_drawable";
    private static final String ATTR_CONFIG_VALUE = "config_value";
    private static final String ATTR_ICON_NAME = "icon_name";
    private static final String ATTR_ICON = "icon";

    /**
     * Copies the theme package of the app's assets into dir (files/livewallpaper) and loads it.
     */
    public static SparseArray extractAndLoadTheme(Context context, File dir, EngineCore engine) {
        try {
            copyAssets(context.getAssets(), THEME_ASSETS, dir);
        } catch (IOException e) {
            ThemeLogger.warn(TAG, "theme package not extracted: " + e);
        }
        return loadThemeConfigs(dir, engine);
    }

    /**
     * Loads the theme found in dir: icons (index 0), configs (1), config values by name (2) and
     * the theme directory (3). The config values become script globals and the theme XML is
     * handed to the engine, which builds the scene when it starts.
     */
    public static SparseArray loadThemeConfigs(File dir, final EngineCore engine) {
        SparseArray result = new SparseArray();
        String themeDir = new File(dir, THEME_FOLDER).getPath();

        ThemeIconsParser iconsParser = new ThemeIconsParser();
        iconsParser.setElementReader(new PrefixedElementReader(themeDir));
        Object icons = iconsParser.parseFile(new File(themeDir, ICONS_FILE).getPath());
        result.put(INDEX_ICONS, icons != null ? icons : new SparseArray());

        ThemeConfigParser configParser = new ThemeConfigParser();
        configParser.setElementReader(new KeyedElementReader(themeDir));
        HashMap configs = configParser.parseConfigs(new File(themeDir, CONFIG_FILE).getPath());
        if (configs == null) {
            configs = new HashMap();
        }
        result.put(INDEX_CONFIGS, configs);
        HashMap<String, String> values = readConfigValues(configs);
        result.put(INDEX_CONFIG_VALUES, values);
        result.put(INDEX_THEME_DIR, dir.getPath());

        final EngineContext context = engine.getContext();
        context.getSoundManager().loadSounds(configs);
        context.getScriptEngine().loadConfig(values);
        context.getScriptEngine().getRegistry().register(EngineContext.SERVICE_FACTORY, new AnimationFactory(context));
        final String themePath = dir.getPath();
        engine.setSceneBuilder(new Runnable() {
            @Override
            public void run() {
                ThemeXMLParser parser = new ThemeXMLParser(context.getScriptEngine(), new Theme3dRegistry());
                if (parser.parseFile(themePath, new SceneBuilder(engine)) == null) {
                    ThemeLogger.warn(TAG, "no theme in " + themePath);
                }
            }
        });
        return result;
    }

    /** Config entries by name: the file path of a theme file, else the value or reference. */
    private static HashMap<String, String> readConfigValues(HashMap configs) {
        HashMap<String, String> values = new HashMap<String, String>();
        Iterator it = configs.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object value = entry.getValue();
            if (value instanceof ThemeSource) {
                values.put((String) entry.getKey(), ((ThemeSource) value).getThemePath());
            } else if (value instanceof ResourceReference && ((ResourceReference) value).resourceRef != null) {
                values.put((String) entry.getKey(), ((ResourceReference) value).resourceRef);
            }
        }
        return values;
    }

    private static void copyAssets(AssetManager assets, String path, File target) throws IOException {
        String[] names = assets.list(path);
        if (names == null || names.length == 0) {
            InputStream in = assets.open(path);
            target.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return;
        }
        target.mkdirs();
        for (String name : names) {
            copyAssets(assets, path + "/" + name, new File(target, name));
        }
    }

    /**
     * Bitmap of a theme texture: a file next to the model's file, a file of the theme (also by
     * its 3d_model or icon entry), drawn for the given density.
     */
    public static Bitmap loadThemeIconBitmap(Context context, String textureName, String modelName, int dpi, SparseArray themeData) {
        File file = null;
        if (modelName != null) {
            File modelFile = new File(getThemeResourcePath(modelName, "model", themeData));
            file = new File(modelFile.getParentFile(), textureName);
        }
        if (file == null || !file.exists()) {
            file = new File(getThemeResourcePath(textureName, "drawable", themeData));
        }
        if (!file.exists()) {
            ResourceEntry icon = findIcon((SparseArray) themeData.get(INDEX_ICONS), textureName);
            if (icon instanceof ThemeSource) {
                file = new File(((ThemeSource) icon).getThemePath());
            }
        }
        if (!file.exists()) {
            ThemeLogger.warn(TAG, "no theme image " + textureName);
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = dpi;
        options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    private static ResourceEntry findIcon(SparseArray icons, String name) {
        if (icons != null) {
            for (int i = 0; i < icons.size(); i++) {
                Object entry = ((HashMap) icons.valueAt(i)).get(name);
                if (entry != null) {
                    return (ResourceEntry) entry;
                }
            }
        }
        return null;
    }

    /**
     * Path of a theme file: the file its 3d_model entry names, else theme/type/file if that
     * exists, else theme/file.
     */
    public static String getThemeResourcePath(String fileName, String type, SparseArray themeData) {
        if (new File(fileName).isAbsolute()) {
            return fileName;
        }
        HashMap configs = (HashMap) themeData.get(INDEX_CONFIGS);
        if (configs != null && configs.get(ThemeKeyConstants.MODEL_3D) instanceof HashMap) {
            Object entry = ((HashMap) configs.get(ThemeKeyConstants.MODEL_3D)).get(fileName);
            if (entry instanceof ThemeSource) {
                return ((ThemeSource) entry).getThemePath();
            }
        }
        File themeDir = new File((String) themeData.get(INDEX_THEME_DIR), THEME_FOLDER);
        if (type != null) {
            File typed = new File(new File(themeDir, type), fileName);
            if (typed.exists()) {
                return typed.getPath();
            }
        }
        return new File(themeDir, fileName).getPath();
    }

    /** Id of an xml resource of a package by name, 0 if there is none. */
    public static int getXmlResourceId(Resources resources, String packageName, String xmlName) {
        return resources.getIdentifier(xmlName, "xml", packageName);
    }

    /** Moves to the first start tag and returns its name (null for an empty document). */
    public static String readStartTagName(XmlPullParser parser) throws XmlPullParserException, IOException {
        int type = parser.getEventType();
        while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            type = parser.next();
        }
        return type == XmlPullParser.START_TAG ? parser.getName() : null;
    }

    /** Styleable name of a resource config root tag. */
    public static String getThemeTypeName(String tagName) {
        if ("themeConfigs".equals(tagName)) {
            return "ThemeConfigs";
        }
        if ("themeIcons".equals(tagName)) {
            return "Icons";
        }
        return null;
    }

    /** Attribute array of a styleable in a map of styleable names to values. */
    public static int[] getIntArray(HashMap map, String name) {
        Object value = map != null ? map.get(name) : null;
        return value instanceof int[] ? (int[]) value : null;
    }

    /** Attribute index of a styleable entry ("ThemeConfigs_config_name"), -1 if unknown. */
    public static int getIndexFromMap(HashMap map, String name) {
        Object value = map != null ? map.get(name) : null;
        return value instanceof Integer ? ((Integer) value).intValue() : -1;
    }

    public static ResourceEntry readConfigEntryFromArray(HashMap map, TypedArray array) {
        String key = array.getString(getIndexFromMap(map, "ThemeConfigs_config_name"));
        if (key == null) {
            return null;
        }
        String ref = array.getString(getIndexFromMap(map, "ThemeConfigs_config_drawable"));
        if (ref == null) {
            ref = array.getString(getIndexFromMap(map, "ThemeConfigs_config_value"));
        }
        return new ResourceReference(key, ref);
    }

    public static ResourceEntry readIconFromArray(HashMap map, TypedArray array) {
        String key = array.getString(getIndexFromMap(map, "Icons_icon_name"));
        if (key == null) {
            return null;
        }
        return new ResourceReference(key, array.getString(getIndexFromMap(map, "Icons_icon")));
    }

    private static String attr(String namespace, String name, XmlPullParser parser) {
        String value = parser.getAttributeValue(namespace, name);
        return value != null ? value : parser.getAttributeValue(null, name);
    }

    /** Icon entry naming a resource. */
    public static ResourceEntry parseIconAttrs(String namespace, XmlPullParser parser) {
        String key = attr(namespace, ATTR_ICON_NAME, parser);
        return key == null ? null : new ResourceReference(key, attr(namespace, ATTR_ICON, parser));
    }

    /** Config entry naming a resource or holding a value. */
    public static ResourceEntry parseConfigAttrs(String namespace, XmlPullParser parser) {
        String key = attr(namespace, ATTR_CONFIG_NAME, parser);
        if (key == null) {
            return null;
        }
        String ref = attr(namespace, ATTR_CONFIG_DRAWABLE, parser);
        return new ResourceReference(key, ref != null ? ref : attr(namespace, ATTR_CONFIG_VALUE, parser));
    }

    /** Icon entry naming a file below the theme directory prefix. */
    public static ResourceEntry parseIconEntry(String prefix, String namespace, XmlPullParser parser) {
        String key = attr(namespace, ATTR_ICON_NAME, parser);
        return key == null ? null : new ThemeSource(key, attr(namespace, ATTR_ICON, parser), prefix);
    }

    /**
     * Config entry: a file below the theme directory prefix given by the attribute attrName
     * (config_drawable, config_audio), else a config_value.
     */
    public static ResourceEntry parseConfigEntry(String prefix, String attrName, String namespace, XmlPullParser parser) {
        String key = attr(namespace, ATTR_CONFIG_NAME, parser);
        if (key == null) {
            return null;
        }
        String file = attrName != null ? attr(namespace, attrName, parser) : null;
        if (file != null) {
            return new ThemeSource(key, file, prefix);
        }
        return new ResourceReference(key, attr(namespace, ATTR_CONFIG_VALUE, parser));
    }

    /**
     * Builds the scene while the theme XML is parsed: each Wallpaper / ElementEffectCore becomes
     * a script handler with the elements below it; the value and timer tags become script objects
     * under their names.
     */
    static final class SceneBuilder implements ParserListener {
        private final EngineCore engine;
        private final EngineContext context;

        SceneBuilder(EngineCore engine) {
            this.engine = engine;
            this.context = engine.getContext();
        }

        @Override
        public void onParseStart() {
        }

        @Override
        public void onModelCreated(ModelNode modelNode) {
        }

        @Override
        public void onModelFinished(ModelNode node) {
            ScriptFunction function = null;
            if (node instanceof Wallpaper) {
                WallpaperScriptHandler handler = new WallpaperScriptHandler(context);
                handler.loadScript(node);
                GroupNode root = buildElements(node, handler);
                if (root != null) {
                    handler.setSceneRoot(root);
                }
                engine.addWallpaper(handler);
            } else if (node instanceof ElementEffectCore) {
                CoreScriptHandler handler = new CoreScriptHandler(context);
                handler.loadScript(node);
                GroupNode root = buildElements(node, handler);
                if (root != null) {
                    handler.setSceneRoot(root);
                }
                engine.addCore(handler);
            } else if (node instanceof Timer) {
                ScriptTimer timer = ElementFactory.createOffset(node);
                timer.setEngine(context);
                timer.setScript(context.getScriptEngine());
                function = timer;
            } else if (node instanceof ValueInterpolator) {
                function = ElementFactory.createLayoutParams(node);
            } else if (node instanceof DValueInterpolator) {
                function = ElementFactory.createFilter(node);
            } else if (node instanceof WaveInterpolator) {
                function = ElementFactory.createColorFilter(node);
            } else if (node instanceof TimingAnimation) {
                function = ElementFactory.createTexture(node);
            }
            if (function != null) {
                context.getScriptEngine().getRegistry().register(node.getName(), function);
            }
        }

        /** Elements below a handler; the first group among them is the scene root. */
        private GroupNode buildElements(ModelNode node, SceneElementContainer handler) {
            GroupNode root = null;
            List<ModelNode> children = (List<ModelNode>) node.getChildren();
            if (children == null) {
                return null;
            }
            for (ModelNode child : children) {
                if (isScriptObject(child)) {
                    continue;
                }
                SceneObject element = ElementFactory.createElementTree(context, child, handler);
                if (root == null && element instanceof GroupNode) {
                    root = (GroupNode) element;
                }
            }
            return root;
        }

        private static boolean isScriptObject(ModelNode node) {
            return node instanceof Timer || node instanceof ValueInterpolator || node instanceof DValueInterpolator
                    || node instanceof WaveInterpolator || node instanceof TimingAnimation;
        }

        @Override
        public void onParseEnd() {
        }
    }
}
