/*
 * Turns a tree of theme ModelNode objects into engine SceneObjects. createElementTree picks a
 * builder by the node's subclass, and the group builders call createElementTree again for each
 * child, so the whole subtree is built depth first. Each builder creates the element, applies the
 * node's attributes, registers it with the SceneElementContainer and calls init. After an element
 * is built, its Path children become PathShapes, which are cached by name in the engine's path
 * cache and set as its render node. The remaining methods wrap configure calls on new filter,
 * timer and animator objects.
 */
package com.engine.parser.core;

import android.text.TextUtils;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.engine.parser.filter.AnimatorFunctions;
import com.engine.parser.filter.ScriptTimer;
import com.engine.parser.filter.SineWave;
import com.engine.parser.filter.SmoothValue;
import com.engine.parser.filter.SmoothValue2;
import com.engine.parser.core.graphics.path.PathShape;
import com.engine.parser.registry.SceneElementContainer;
import com.engine.parser.widget.BasicObject;
import com.engine.parser.widget.CameraWidget;
import com.engine.parser.widget.CircularMotion;
import com.engine.parser.widget.DaeFrameWidget;
import com.engine.parser.widget.GroupNode;
import com.engine.parser.widget.ModelWidget;
import com.engine.parser.widget.OrbitObject;
import com.engine.parser.widget.ParallaxWidget;
import com.engine.parser.widget.ParticleEmitterCommand;
import com.engine.parser.widget.ParticleObject;
import com.engine.parser.widget.ParticleSpeedCommand;
import com.engine.parser.widget.RippleWaterWidget;
import com.engine.parser.widget.SceneObject;
import com.engine.parser.widget.SizedWidget;
import com.engine.parser.widget.SizedWidget2;
import com.engine.parser.widget.SwitchNode;
import com.engine.parser.widget.TextureWidget;
import com.engine.parser.widget.WipeWaterWidget;
import com.engine.parser.a.g.frame.FrameGroup;
import com.engine.parser.a.g.frame.FrameImageElement;

import java.util.List;
import java.util.Map;

import theme_engine.model.ModelNode;
import theme_engine.model.theme3d.CameraPreview;
import theme_engine.model.theme3d.FrameImage;
import theme_engine.model.theme3d.Group;
import theme_engine.model.theme3d.Image;
import theme_engine.model.theme3d.ImageSwitch;
import theme_engine.model.theme3d.ImageWiper;
import theme_engine.model.theme3d.LightTail;
import theme_engine.model.theme3d.Model;
import theme_engine.model.theme3d.ObjectAnimatorContainer;
import theme_engine.model.theme3d.ParallaxImage;
import theme_engine.model.theme3d.Particle2D;
import theme_engine.model.theme3d.ParticleEmitter;
import theme_engine.model.theme3d.ParticlePoint;
import theme_engine.model.theme3d.ParticleTail;
import theme_engine.model.theme3d.Path;
import theme_engine.model.theme3d.RootGroup;
import theme_engine.model.theme3d.Sphere;
import theme_engine.model.theme3d.WaterRipple;

/**
 * 元素工厂类
 */
public class ElementFactory {

    /**
     * 模型键名常量
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_SEGS_W = "segsW";
    public static final String KEY_SEGS_H = "segsH";
    public static final String KEY_ROTATION_Z = "rotationz";
    public static final String KEY_MODEL_TYPE = "modelType";
    public static final String KEY_MODEL_FILE = "modelfile";
    public static final String KEY_ANIMATION_MODE = "animationMode";
    public static final String KEY_INIT = "init";
    public static final String KEY_ON_DRAW_START = "onDrawStart";
    public static final String KEY_ON_ICON_START_DRAG = "onIconStartDrag";
    public static final String KEY_ON_ICON_END_DRAG = "onIconEndDrag";
    public static final String KEY_ON_DESKTOP_EFFECT_START = "onDesktopEffectStart";
    public static final String KEY_ON_DESKTOP_EFFECT_END = "onDesktopEffectEnd";
    public static final String KEY_ON_SENSOR_CHANGED = "onSensorChanged";
    public static final String KEY_ON_DRAW = "onDraw";
    public static final String KEY_DRAW_WALLPAPER = "drawWallpaper";
    /**
     * Holds the same string as KEY_ON_DRAW_START, so either constant looks up the same attribute.
     */
    public static final String KEY_ON_DRAW_START_ALIAS = "onDrawStart";
    public static final String KEY_RADIUS = "radius";
    public static final String KEY_COLUMNS = "columns";
    public static final String KEY_ROWS = "rows";

    /**
     * 解析尺寸值（支持 xxhdpi 后缀）
     */
    public static float parseDimension(String value) {
        // A value such as "24xxhdpi" has the suffix removed and 24 passed through
        // ScreenMetrics.scale, while "24" is returned as 24 unchanged; the value must be non-null
        // and numeric once the suffix is gone, or a parse exception is thrown.
        if (value.contains("xxhdpi")) {
            return ScreenMetrics.scale(Float.parseFloat(value.replace("xxhdpi", "")));
        }
        return Float.parseFloat(value);
    }

    /**
     * 创建布局参数
     */
    public static SmoothValue2 createLayoutParams(ModelNode modelNode) {
        // Delegates to SmoothValue2.configure, which fills a fresh instance from the node.
        return SmoothValue2.configure(new SmoothValue2(), modelNode);
    }

    /**
     * 填充图片元素树
     */
    private static FrameGroup fillImageNode(FrameGroup imageElement, EngineContext c3DEngine, ModelNode modelNode, SceneElementContainer engineElementFactory) {
        // Children are built and added before the group's own attributes, registration and init,
        // so every child is registered in the container ahead of its parent; a child for which
        // createElementTree returns null is left out.
        if (modelNode.getChildren() != null) {
            for (ModelNode child : (List<ModelNode>) modelNode.getChildren()) {
                SceneObject childElement = createElementTree(c3DEngine, child, engineElementFactory);
                if (childElement != null) {
                    imageElement.addChild(childElement);
                }
            }
        }
        SceneObject.applyProperties(modelNode.getAttributes(), imageElement);
        engineElementFactory.addElement(imageElement);
        imageElement.init(modelNode.getName());
        return imageElement;
    }

    /**
     * 填充分组元素树
     */
    private static GroupNode fillGroupNode(GroupNode groupElement, EngineContext c3DEngine, ModelNode modelNode, SceneElementContainer engineElementFactory) {
        // Same order as fillImageNode: children are built and attached first, then the group is
        // configured, registered and initialised under the node's name.
        if (modelNode.getChildren() != null) {
            for (ModelNode child : (List<ModelNode>) modelNode.getChildren()) {
                SceneObject childElement = createElementTree(c3DEngine, child, engineElementFactory);
                if (childElement != null) {
                    groupElement.addChild(childElement);
                }
            }
        }
        SceneObject.applyProperties(modelNode.getAttributes(), groupElement);
        engineElementFactory.addElement(groupElement);
        groupElement.init(modelNode.getName());
        return groupElement;
    }

    /**
     * 根据类型创建元素
     */
    public static SceneObject createElementByType(EngineContext C3DEngine, ModelNode modelNode) {
        SceneObject element = null;
        // Width and height default to the ScreenMetrics defaults and are parsed as plain floats,
        // so unlike parseDimension an xxhdpi suffix here throws NumberFormatException.
        if (modelNode instanceof Image) {
            Map<String, String> attrs = modelNode.getAttributes();
            float w = ScreenMetrics.defaultWidth;
            float h = ScreenMetrics.defaultHeight;
            w = attrs.containsKey(KEY_WIDTH) ? Float.parseFloat(attrs.get(KEY_WIDTH)) : w;
            h = attrs.containsKey(KEY_HEIGHT) ? Float.parseFloat(attrs.get(KEY_HEIGHT)) : h;
            return new SizedWidget2(C3DEngine, w, h);
        }
        if (modelNode instanceof FrameImage) {
            Map<String, String> attrs = modelNode.getAttributes();
            float w = ScreenMetrics.defaultWidth;
            float h = ScreenMetrics.defaultHeight;
            w = attrs.containsKey(KEY_WIDTH) ? Float.parseFloat(attrs.get(KEY_WIDTH)) : w;
            h = attrs.containsKey(KEY_HEIGHT) ? Float.parseFloat(attrs.get(KEY_HEIGHT)) : h;
            // The constructor gets only the size; FrameImageElement.build then applies the
            // remaining attributes to the same instance.
            FrameImageElement frameImage = new FrameImageElement(C3DEngine, w, h);
            FrameImageElement.build(C3DEngine, attrs, frameImage);
            return frameImage;
        }
        if (modelNode instanceof Model) {
            // modelType must be present and equal "OBJ" or "DAE"; any other value falls through to
            // the final return and yields null.
            String modelType = (String) modelNode.getAttributes().get(KEY_MODEL_TYPE);
            String modelFile = (String) modelNode.getAttributes().get(KEY_MODEL_FILE);
            if (modelType.equals("OBJ")) {
                return new ModelWidget(C3DEngine, modelFile);
            }
            if (modelType.equals("DAE")) {
                String animationMode = (String) modelNode.getAttributes().get(KEY_ANIMATION_MODE);
                return new DaeFrameWidget(C3DEngine, modelFile, animationMode);
            }
        } else if (modelNode instanceof Sphere) {
            // radius, columns and rows must all be present and numeric, since each is parsed
            // without a default.
            float radius = Float.valueOf((String) modelNode.getAttributes().get(KEY_RADIUS));
            int columns = Integer.valueOf((String) modelNode.getAttributes().get(KEY_COLUMNS));
            int rows = Integer.valueOf((String) modelNode.getAttributes().get(KEY_ROWS));
            return new SizedWidget(C3DEngine, radius, columns, rows);
        } else if (modelNode instanceof LightTail) {
            // The constructor gets fixed values; the node's attributes are applied afterwards by
            // createElement.
            return new CircularMotion(C3DEngine, 0.0f, "");
        }
        // element is still null here, so any node type not matched above produces no element and
        // createElement returns null for it.
        return element;
    }

    /**
     * 创建元素（通用方法）
     */
    public static SceneObject createElement(EngineContext C3DEngine, ModelNode modelNode, SceneElementContainer engineElementFactory) {
        Map<String, String> attrs = modelNode.getAttributes();
        SceneObject element = createElementByType(C3DEngine, modelNode);
        // Nothing is registered or initialised when no element could be built.
        if (element == null) {
            return null;
        }
        // TextureWidget instances take their own attribute parser; every other element gets the
        // generic SceneObject.applyProperties.
        if (element instanceof TextureWidget) {
            TextureWidget.applyParams(attrs, (TextureWidget) element);
        } else {
            SceneObject.applyProperties(attrs, element);
        }
        // Unlike the other builders, init gets the "name" attribute rather than
        // modelNode.getName(), and it runs before addElement.
        element.init(attrs.get("name"));
        engineElementFactory.addElement(element);
        return element;
    }

    /**
     * 创建路径图形
     */
    public static PathShape createPathShape(EngineContext c3DEngine, ModelNode modelNode) {
        PathShape pathShape = null;
        Map<String, String> attrs = modelNode.getAttributes();
        // "SVG" loads path data through the engine from the file named by pathFile, "STR" uses the
        // inline pathStr value, and any other type, or an empty value, returns null.
        String type = attrs.get(KEY_TYPE);
        if ("SVG".equals(type)) {
            String pathData = attrs.get("pathFile");
            if (!TextUtils.isEmpty(pathData)) {
                pathData = c3DEngine.loadPathData(pathData);
                pathShape = new PathShape(c3DEngine, pathData);
            }
        } else if ("STR".equals(type)) {
            String pathStr = attrs.get("pathStr");
            if (!TextUtils.isEmpty(pathStr)) {
                pathShape = new PathShape(c3DEngine, pathStr);
            }
        }
        // PathShape.applyParams runs only when a shape was built, so the null case never reaches
        // it.
        return pathShape != null ? PathShape.applyParams(attrs, pathShape) : null;
    }

    /**
     * 创建偏移/定时器
     */
    public static ScriptTimer createOffset(ModelNode modelNode) {
        // Same pattern as the other configure wrappers: a fresh ScriptTimer filled from the node.
        return ScriptTimer.configure(new ScriptTimer(), modelNode);
    }

    /**
     * 创建平滑过滤器
     */
    public static SmoothValue createFilter(ModelNode modelNode) {
        // Fills a fresh SmoothValue from the node.
        return SmoothValue.configure(new SmoothValue(), modelNode);
    }

    /**
     * 创建分组
     */
    public static GroupNode createGroup(EngineContext c3DEngine, ModelNode modelNode, SceneElementContainer engineElementFactory) {
        GroupNode group = new GroupNode(c3DEngine);
        return fillGroupNode(group, c3DEngine, modelNode, engineElementFactory);
    }

    /**
     * 创建图片组
     */
    public static FrameGroup createImageGroup(EngineContext c3DEngine, ModelNode modelNode, SceneElementContainer engineElementFactory) {
        FrameGroup imageGroup = new FrameGroup(c3DEngine);
        return fillImageNode(imageGroup, c3DEngine, modelNode, engineElementFactory);
    }

    /**
     * 创建颜色过滤器
     */
    public static SineWave createColorFilter(ModelNode modelNode) {
        // Fills a fresh SineWave from the node.
        return SineWave.configure(new SineWave(), modelNode);
    }

    /**
     * 创建场景节点
     */
    public static GroupNode createSceneNode(EngineContext c3DEngine, ModelNode modelNode, SceneElementContainer engineElementFactory) {
        // A BasicObject is filled exactly like a plain group, children first and then the node's
        // own attributes.
        BasicObject sceneNode = new BasicObject(c3DEngine);
        return fillGroupNode(sceneNode, c3DEngine, modelNode, engineElementFactory);
    }

    /**
     * 创建粒子发射器
     */
    public static ParticleSpeedCommand createParticleEmitter(EngineContext c3DEngine, ModelNode modelNode, SceneElementContainer engineElementFactory) {
        Map<String, String> attrs = modelNode.getAttributes();
        // maximum, survivalDuration and size each default to 0 when absent; size is a plain float
        // here, whereas createParticlePoints accepts the xxhdpi suffix.
        int maximum = attrs.containsKey("maximum") ? Integer.parseInt(attrs.get("maximum")) : 0;
        int survivalDuration = attrs.containsKey("survivalDuration") ? Integer.parseInt(attrs.get("survivalDuration")) : 0;
        float size = attrs.containsKey("size") ? Float.parseFloat(attrs.get("size")) : 0;
        ParticleSpeedCommand particleEmitter = new ParticleSpeedCommand(c3DEngine, maximum, survivalDuration, size);
        // The constructor arguments come from the three attributes above; fromMap applies the rest
        // of the map to the same emitter.
        ParticleSpeedCommand.fromMap(attrs, particleEmitter);
        engineElementFactory.addElement(particleEmitter);
        particleEmitter.init(modelNode.getName());
        return particleEmitter;
    }

    /**
     * 创建纹理
     */
    public static AnimatorFunctions createTexture(ModelNode modelNode) {
        return AnimatorFunctions.configure(new AnimatorFunctions(), modelNode);
    }

    /**
     * 创建粒子点
     */
    public static ParticleObject createParticlePoints(EngineContext c3DEngine, ModelNode modelNode, SceneElementContainer engineElementFactory) {
        Map<String, String> attrs = modelNode.getAttributes();
        int count = attrs.containsKey("count") ? Integer.parseInt(attrs.get("count")) : 0;
        // size goes through parseDimension, so "4xxhdpi" is scaled by ScreenMetrics while "4"
        // stays 4.
        float size = attrs.containsKey("size") ? parseDimension(attrs.get("size")) : 0;
        ParticleObject particlePoints = new ParticleObject(c3DEngine, count, size);
        // The particle duration is changed only when the attribute exists; otherwise the
        // constructor's value stays.
        if (attrs.containsKey("duration")) {
            particlePoints.setParticleDuration(Integer.parseInt(attrs.get("duration")));
        }
        TextureWidget.applyParams(attrs, particlePoints);
        engineElementFactory.addElement(particlePoints);
        particlePoints.init(modelNode.getName());
        return particlePoints;
    }

    /**
     * 创建图片切换器
     */
    public static SwitchNode createImageSwitch(EngineContext c3DEngine, ModelNode modelNode, SceneElementContainer engineElementFactory) {
        Map<String, String> attrs = modelNode.getAttributes();
        SwitchNode imageSwitch = new SwitchNode(c3DEngine);
        SwitchNode.applyConfig(c3DEngine, attrs, imageSwitch);
        engineElementFactory.addElement(imageSwitch);
        imageSwitch.init(modelNode.getName());
        // bindPreSwitch runs last, after configuration, registration and init have all been done
        // on this switch.
        imageSwitch.bindPreSwitch();
        return imageSwitch;
    }

    /**
     * 创建视差图片
     */
    public static ParallaxWidget createParallaxImage(EngineContext c3DEngine, ModelNode modelNode, SceneElementContainer engineElementFactory) {
        Map<String, String> attrs = modelNode.getAttributes();
        // Width and height default to the ScreenMetrics defaults and must be plain floats when
        // given.
        float w = ScreenMetrics.defaultWidth;
        float h = ScreenMetrics.defaultHeight;
        w = attrs.containsKey(KEY_WIDTH) ? Float.parseFloat(attrs.get(KEY_WIDTH)) : w;
        h = attrs.containsKey(KEY_HEIGHT) ? Float.parseFloat(attrs.get(KEY_HEIGHT)) : h;
        ParallaxWidget parallaxImage = new ParallaxWidget(c3DEngine, w, h);
        ParallaxWidget.configure(attrs, parallaxImage);
        engineElementFactory.addElement(parallaxImage);
        parallaxImage.init(modelNode.getName());
        return parallaxImage;
    }

    /**
     * 创建 2D 粒子
     */
    public static ParticleEmitterCommand createParticle2D(EngineContext c3DEngine, ModelNode modelNode, SceneElementContainer engineElementFactory) {
        Map<String, String> attrs = modelNode.getAttributes();
        // The particle type defaults to "halo" when the node has no type attribute.
        String type = attrs.containsKey(KEY_TYPE) ? attrs.get(KEY_TYPE) : "halo";
        ParticleEmitterCommand particle2D = new ParticleEmitterCommand(c3DEngine, type);
        ParticleEmitterCommand.fromMap(attrs, particle2D);
        engineElementFactory.addElement(particle2D);
        particle2D.init(modelNode.getName());
        return particle2D;
    }

    /**
     * 创建相机预览
     */
    public static CameraWidget createCameraPreview(EngineContext c3DEngine, ModelNode modelNode, SceneElementContainer engineElementFactory) {
        Map<String, String> attrs = modelNode.getAttributes();
        // CameraWidget.fromMap both creates and configures the preview from the attributes.
        CameraWidget cameraPreview = CameraWidget.fromMap(attrs, c3DEngine);
        engineElementFactory.addElement(cameraPreview);
        cameraPreview.init(modelNode.getName());
        return cameraPreview;
    }

    /**
     * 创建水波纹
     */
    public static RippleWaterWidget createWaterRipple(EngineContext c3DEngine, ModelNode modelNode, SceneElementContainer engineElementFactory) {
        RippleWaterWidget waterRipple;
        Map<String, String> attrs = modelNode.getAttributes();
        // The sized constructor is used only when a texture attribute exists, with width and
        // height defaulting to 100 each; for example, texture with width "300" and no height gives
        // a 300 by 100 ripple.
        if (attrs.containsKey("texture")) {
            float w = 100;
            float h = 100;
            if (attrs.containsKey("width")) {
                w = Float.parseFloat(attrs.get("width"));
            }
            if (attrs.containsKey("height")) {
                h = Float.parseFloat(attrs.get("height"));
            }
            waterRipple = new RippleWaterWidget(c3DEngine, w, h);
        } else {
            waterRipple = new RippleWaterWidget(c3DEngine);
        }
        RippleWaterWidget.applyParams(attrs, waterRipple);
        // init runs before addElement here, the reverse of most builders in this class.
        waterRipple.init(modelNode.getName());
        engineElementFactory.addElement(waterRipple);
        return waterRipple;
    }

    /**
     * 创建粒子尾迹
     */
    public static OrbitObject createParticleTail(EngineContext c3DEngine, ModelNode modelNode, SceneElementContainer engineElementFactory) {
        Map<String, String> attrs = modelNode.getAttributes();
        // Same defaults as createParticleEmitter: 0 for each missing value, with size as a plain
        // float.
        int maximum = attrs.containsKey("maximum") ? Integer.parseInt(attrs.get("maximum")) : 0;
        int survivalDuration = attrs.containsKey("survivalDuration") ? Integer.parseInt(attrs.get("survivalDuration")) : 0;
        float size = attrs.containsKey("size") ? Float.parseFloat(attrs.get("size")) : 0;
        OrbitObject particleTail = new OrbitObject(c3DEngine, maximum, survivalDuration, size);
        OrbitObject.fromMap(attrs, particleTail);
        engineElementFactory.addElement(particleTail);
        particleTail.init(modelNode.getName());
        return particleTail;
    }

    /**
     * 创建图片擦除
     */
    public static WipeWaterWidget createImageWiper(EngineContext c3DEngine, ModelNode modelNode, SceneElementContainer engineElementFactory) {
        Map<String, String> attrs = modelNode.getAttributes();
        // Width and height must be whole numbers, since "12.5" fails Integer.parseInt; each
        // defaults to -1 when absent.
        int width = attrs.containsKey("width") ? Integer.parseInt(attrs.get("width")) : -1;
        int height = attrs.containsKey("height") ? Integer.parseInt(attrs.get("height")) : -1;
        WipeWaterWidget imageWiper = new WipeWaterWidget(c3DEngine, width, height);
        WipeWaterWidget.configure(attrs, imageWiper);
        engineElementFactory.addElement(imageWiper);
        imageWiper.init(modelNode.getName());
        return imageWiper;
    }

    /**
     * 创建元素树
     */
    public static SceneObject createElementTree(EngineContext C3DEngine, ModelNode modelNode, SceneElementContainer engineElementFactory) {
        SceneObject element;
        // Types are tested in this order and the first match picks the builder; anything unmatched
        // goes through createElement, which may return null.
        if (modelNode instanceof Group) {
            element = createGroup(C3DEngine, modelNode, engineElementFactory);
        } else if (modelNode instanceof ObjectAnimatorContainer) {
            element = createImageGroup(C3DEngine, modelNode, engineElementFactory);
        } else if (modelNode instanceof RootGroup) {
            element = createSceneNode(C3DEngine, modelNode, engineElementFactory);
        } else if (modelNode instanceof ParticleEmitter) {
            element = createParticleEmitter(C3DEngine, modelNode, engineElementFactory);
        } else if (modelNode instanceof ParticlePoint) {
            element = createParticlePoints(C3DEngine, modelNode, engineElementFactory);
        } else if (modelNode instanceof Particle2D) {
            element = createParticle2D(C3DEngine, modelNode, engineElementFactory);
        } else if (modelNode instanceof ImageSwitch) {
            element = createImageSwitch(C3DEngine, modelNode, engineElementFactory);
        } else if (modelNode instanceof WaterRipple) {
            element = createWaterRipple(C3DEngine, modelNode, engineElementFactory);
        } else if (modelNode instanceof ParticleTail) {
            element = createParticleTail(C3DEngine, modelNode, engineElementFactory);
        } else if (modelNode instanceof ParallaxImage) {
            element = createParallaxImage(C3DEngine, modelNode, engineElementFactory);
        } else if (modelNode instanceof ImageWiper) {
            element = createImageWiper(C3DEngine, modelNode, engineElementFactory);
        } else if (modelNode instanceof CameraPreview) {
            element = createCameraPreview(C3DEngine, modelNode, engineElementFactory);
        } else {
            element = createElement(C3DEngine, modelNode, engineElementFactory);
        }
        // A second pass over the children handles only Path nodes: each built PathShape is cached
        // under the child's name and passed to setRenderNode, one call per Path child in list
        // order.
        List<ModelNode> children = (List<ModelNode>) modelNode.getChildren();
        if (children != null && children.size() > 0) {
            for (ModelNode child : children) {
                if (child instanceof Path) {
                    PathShape pathShape;
                    if ((pathShape = createPathShape(C3DEngine, child)) != null) {
                        C3DEngine.getResources().getPathCache().put(child.getName(), pathShape);
                        element.setRenderNode(pathShape);
                    }
                }
            }
            return element;
        }
        return element;
    }
}
