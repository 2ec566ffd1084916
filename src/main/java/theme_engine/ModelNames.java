/*
 * String constants naming the XML tags and attributes of theme config files, shared by the parser
 * and by the registries that choose which tags become model nodes.
 */
package theme_engine;

public interface ModelNames {

    //==============================================================================================
    // Base Tags
    //==============================================================================================

    String PATH = "Path";


    /**
     * These seven tag names form the model set that ThemeBasicRegistry supplies to the parser.
     */
    String EFFECT = "Effect";
    String ICON = "Icon";
    String ICON_TEXT = "IconText";
    String ALL_APPS = "AllApps";
    String FOLDER = "Folder";
    String APP = "App";
    String THEME_BASIC_CONFIG = "ThemeBasicConfig";

    /**
     * Script-section tags; ThemeXMLParser checks Script, GlobalVar and Function directly by name,
     * while other non-model tags are only turned into commands if they appear in the inherited
     * commandTags.
     */
    String SCRIPT = "Script";
    String GLOBAL_VAR = "GlobalVar";
    String EXPERIMENT_VAR = "ExperimentVar";
    String VAR = "Var";
    String FUNCTION = "Function";
    String COMMAND = "Command";
    String CALL_METHOD = "CallMethod";
    String CALL_FUNC = "CallFunc";
    String EXPERIMENT_CALL_METHOD = "ExperimentCallMethod";
    String METHOD = "Method";
    String RETURN = "Return";
    /**
     * Tags are matched with exact string comparison, so these conditional tags must be written in
     * upper case.
     */
    String IF = "IF";
    String ELSE = "ELSE";
    String ELSEIF = "ELSEIF";
    String ENDIF = "ENDIF";


    /**
     * Attribute names are read with getAttributeValue(null, name), that is, without any namespace.
     */
    String ATTR_NAME = "name";
    String ATTR_TYPE = "type";
    String ATTR_VALUE = "value";
    String ATTR_TARGET = "target";
    String ATTR_ACTION = "action";
    String ATTR_MODEL = "model";
    String ATTR_MODEL_REF = "modelRef";
    String ATTR_ARGS_TYPE = "argsType";
    String ATTR_METHOD = "method";
    String ATTR_ARGS = "args";
    String ATTR_JUDGE = "judge";


    //==============================================================================================
    // Core Tags
    //==============================================================================================

    String THEME = "Theme";
    /**
     * None of these appear in ThemeBasicRegistry's set, so a parser configured with that registry
     * does not build model nodes for them.
     */
    String WALLPAPER = "Wallpaper";
    String MODEL = "Model";
    String ELEMENT_EFFECT_CORE = "ElementEffectCore";

    String SPHERE = "Sphere";
    String LIGHT_TAIL = "LightTail";

    String GROUP = "Group";
    String OBJECT_ANIMATOR_CONTAINER = "ObjectAnimatorContainer";
    String ROOT_GROUP = "RootGroup";
    String IMAGE = "Image";
    String FRAME_IMAGE = "FrameImage";
    String PARALLAX_IMAGE = "ParallaxImage";
    String PARTICLE_TAIL = "ParticleTail";
    String IMAGE_SWITCH = "ImageSwitch";
    String PARTICLE_2D = "Particle2D";
    String CAMERA_PREVIEW = "CameraPreview";

    String VALUE_INTERPOLATOR = "ValueInterpolator";
    String DVALUE_INTERPOLATOR = "DValueInterpolator";
    String TIMING_ANIMATION = "TimingAnimation";
    String WAVE_INTERPOLATOR = "WaveInterpolator";

    String PARTICLE_EMITTER = "ParticleEmitter";
    String PARTICLE_POINT = "ParticlePoint";
    String WATER_RIPPLE = "WaterRipple";
    String TIMER = "Timer";
    String IMAGE_WIPER = "ImageWiper";
}
