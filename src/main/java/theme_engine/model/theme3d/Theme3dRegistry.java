/*
 * Holds the set of tag names accepted for the 3d theme model and answers the ParserConfig queries
 * with that set, a config resource path and the package prefix of this package. The set is static
 * and filled once, so every instance shares it.
 */
package theme_engine.model.theme3d;

import java.util.HashSet;
import java.util.Set;

import theme_engine.ModelNames;
import theme_engine.ParserConfig;

public class Theme3dRegistry implements ModelNames, ParserConfig {

    /**
     * All the supported tags for the 3d theme model. Enlist a tag here and the xml parser will
     * parse the tag
     */
    private static final Set SUPPORTED_TAGS = new HashSet<>();

    static {
        // Runs once when the class loads; a tag left out of this list is not in the set
        // getModelNames returns.
        SUPPORTED_TAGS.add(THEME);
        SUPPORTED_TAGS.add(WALLPAPER);
        SUPPORTED_TAGS.add(ELEMENT_EFFECT_CORE);
        SUPPORTED_TAGS.add(MODEL);
        SUPPORTED_TAGS.add(SPHERE);
        SUPPORTED_TAGS.add(LIGHT_TAIL);
        SUPPORTED_TAGS.add(GROUP);
        SUPPORTED_TAGS.add(OBJECT_ANIMATOR_CONTAINER);
        SUPPORTED_TAGS.add(ROOT_GROUP);
        SUPPORTED_TAGS.add(IMAGE);
        SUPPORTED_TAGS.add(FRAME_IMAGE);
        SUPPORTED_TAGS.add(PARALLAX_IMAGE);
        SUPPORTED_TAGS.add(PARTICLE_TAIL);
        SUPPORTED_TAGS.add(IMAGE_SWITCH);
        SUPPORTED_TAGS.add(PARTICLE_2D);
        SUPPORTED_TAGS.add(CAMERA_PREVIEW);
        SUPPORTED_TAGS.add(VALUE_INTERPOLATOR);
        SUPPORTED_TAGS.add(DVALUE_INTERPOLATOR);
        SUPPORTED_TAGS.add(TIMING_ANIMATION);
        SUPPORTED_TAGS.add(WAVE_INTERPOLATOR);
        SUPPORTED_TAGS.add(PARTICLE_EMITTER);
        SUPPORTED_TAGS.add(PARTICLE_POINT);
        SUPPORTED_TAGS.add(WATER_RIPPLE);
        SUPPORTED_TAGS.add(TIMER);
        SUPPORTED_TAGS.add(IMAGE_WIPER);
        SUPPORTED_TAGS.add(PATH);
    }

    @Override
    public Set getModelNames() {
        // Returns the static set itself, not a copy, so a change made through the result is seen
        // by every instance.
        return SUPPORTED_TAGS;
    }

    @Override
    public String getConfigPath() {
        return "/theme/theme3d_config.xml";
    }

    @Override
    public String getPackagePrefix() {
        // The trailing dot means a simple class name can be appended directly, e.g. "Sphere" gives
        // theme_engine.model.theme3d.Sphere.
        return "theme_engine.model.theme3d.";
    }
}
