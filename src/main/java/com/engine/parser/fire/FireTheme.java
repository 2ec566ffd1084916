/*
 * Builds a skull theme: a scaled group holding a skull, a jaw and a flame that starts fully
 * transparent. Two sine waves nod the jaw and sway the group about y. A sensor-fed smoother tilts
 * the group about x, and a second smoother fades the flame with the desktop effect through
 * FadeListener. The constructor's call to dispatchTouch builds the models, then creates the waves
 * and smoothers and registers the listeners; updateCanvasState reads all of them, so it relies on
 * that setup having run.
 */
package com.engine.parser.fire;

import com.engine.parser.core.DesktopEffectCallback;
import com.engine.parser.core.EngineContext;
import com.engine.parser.core.SensorSubscriber;
import com.engine.parser.filter.SineWave;
import com.engine.parser.filter.SmoothValue;
import com.engine.parser.filter.SmoothValue2;
import com.engine.parser.registry.CoreScriptHandler;
import com.engine.parser.widget.GroupNode;
import com.engine.parser.widget.ModelWidget;
import com.engine.parser.widget.SceneObject;

/**
 * 3D skull theme with flame
 */
public class FireTheme extends CoreScriptHandler {

    private GroupNode group;

    /**
     * Flame alpha, which FadeListener targets to 255 or 0.
     */
    SmoothValue2 tiltSmoother;
    /**
     * Tilt of the group about x, targeted by TiltFlameListener from sensor readings.
     */
    SmoothValue angleSmoother;
    /**
     * Drives the jaw's rotation about x.
     */
    private SineWave pulseSpring;
    /**
     * Drives the group's rotation about y.
     */
    private SineWave glowSpring;

    private ModelWidget skullModel;
    private ModelWidget jawModel;
    private ModelWidget flameModel; //火焰

    public FireTheme(EngineContext context) {
        super(context);

        dispatchTouch();

    }

    private void buildModels() {

        group = new GroupNode(engine);
        group.setScale(70f);
        // IdleUpdater does nothing, so all of the group's motion comes from updateCanvasState.
        group.setUpdateCallback(new IdleUpdater(this));
        addElement((SceneObject) group);

//        5、骷髅头
        skullModel = new ModelWidget(engine, "fire_theme_skull");
        skullModel.setTextureName("skull_col_grad");
        skullModel.setDepthTestEnabled(true);
        skullModel.setLightPosition(0f, 300f, 1000f);
        skullModel.setShaderByName("fire_theme_skull_vsh", "fire_theme_skull_fsh");
        addElement(skullModel);

//        6、骷髅头下颚骨
        jawModel = new ModelWidget(engine, "fire_theme_jaw");
        jawModel.setTextureName("skull_col_grad");
        jawModel.setDepthTestEnabled(true);
        jawModel.setLightPosition(0, 300, 1000);
        jawModel.setShaderByName("fire_theme_skull_vsh", "fire_theme_skull_fsh");
        addElement(jawModel);

//         1、火焰
        flameModel = new ModelWidget(engine, "fire_theme_flame");
        flameModel.setTextureName("flame_col_grad");
        flameModel.setShaderByName("fire_theme_flame_vsh", "fire_theme_flame_fsh");
        flameModel.setDepthTestEnabled(true);
        flameModel.getPosition().y = -4.5f;
        flameModel.setLightPosition(0, 300, 1000);
        // The flame starts invisible; updateCanvasState overwrites this alpha from tiltSmoother on
        // every frame.
        flameModel.setAlpha(0);
        addElement(flameModel);

        // All three models are children of the group and take its scale and rotation.
        group.addChild(skullModel);
        group.addChild(jawModel);
        group.addChild(flameModel);
    }

    @Override
    public void updateCanvasState(int offsetX, int offsetY, float alpha) {

        // Every value is read before the step calls below, so each frame shows the values left by
        // the previous frame's steps.
        flameModel.setAlpha(tiltSmoother.getCurrent());

        group.getRotation().x = angleSmoother.getValue();
        group.getRotation().y = glowSpring.getValue();

        jawModel.getRotation().x = pulseSpring.getValue();

        angleSmoother.step();
        pulseSpring.step();
        glowSpring.step();
        tiltSmoother.step();

        // Example: offsetX 516 gives a scale unit of 0.5.
        group.setScaleUnit(offsetX / 1032f);
        group.dispatchDraw();
        // The alpha argument is scaled to 0 to 255, so 0.5 gives 127.5; it is set after
        // dispatchDraw.
        group.setAlpha(255 * alpha);
    }

    public void dispatchTouch() {
        buildModels();

        // init variables
        pulseSpring = new SineWave();
        pulseSpring.setFrequency(3000);
        pulseSpring.setAmplitude(30);
        pulseSpring.setReverse(false);

        glowSpring = new SineWave();
        glowSpring.setFrequency(5000);
        glowSpring.setAmplitude(20);

        angleSmoother = new SmoothValue();
        angleSmoother.setSpeed(0.175f);
        angleSmoother.setLimitRange(0, 40f);

        //是否开始 烧火的动画
        tiltSmoother = new SmoothValue2();
        tiltSmoother.setSpeed(0.175f);
        tiltSmoother.setThreshold(0.5f);

        // 1、加速度动画
        SensorSubscriber sensorSubscriber = new TiltFlameListener(this);
        engine.getEventManager().addSensorCallback(sensorSubscriber, 9);

        // 2、桌面效果监听是否开始
        DesktopEffectCallback desktopEffectCallback = new FadeListener(this);
        engine.getEventManager().addDesktopEffectCallback(desktopEffectCallback);
    }
}
