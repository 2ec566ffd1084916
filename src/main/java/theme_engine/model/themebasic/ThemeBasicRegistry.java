package theme_engine.model.themebasic;

import java.util.HashSet;
import java.util.Set;

import theme_engine.ModelNames;
import theme_engine.ParserConfig;

/**
 * Parser configuration for theme basic files: the listed tags map to classes in this package.
 */
public class ThemeBasicRegistry implements ModelNames, ParserConfig {

    /**
     * All the supported tags for theme basic config model. Enlist a tag here and the xml parser will
     * parse the tag
     */
    private static final Set SUPPORTED_TAGS = new HashSet<>();

    static {
        SUPPORTED_TAGS.add(EFFECT);
        SUPPORTED_TAGS.add(ICON);
        SUPPORTED_TAGS.add(ICON_TEXT);
        SUPPORTED_TAGS.add(THEME_BASIC_CONFIG);
        SUPPORTED_TAGS.add(APP);
        SUPPORTED_TAGS.add(ALL_APPS);
        SUPPORTED_TAGS.add(FOLDER);
    }

    @Override
    public Set getModelNames() {
        return SUPPORTED_TAGS;
    }

    @Override
    public String getConfigPath() {
        return "/theme/theme_basic_config.xml";
    }

    @Override
    public String getPackagePrefix() {
        // The trailing dot is required, because the parser appends the tag name directly.
        return "theme_engine.model.themebasic.";
    }
}
