/*
 * Builds a lava wallpaper scene. A root group is turned by the scroll position and tilted by a
 * sensor; it holds a background model and a lowered lava group with a floor, a lava surface and
 * rising embers, plus a separate spark burst that fires where the screen is touched. Listeners
 * registered in dispatchTouch change shared fields: icon drags and desktop effects speed up the
 * embers, sensor readings set tiltSmoother's target, and touches start the sparks. Each
 * updateCanvasState scales the groups to the canvas width, then draws the root group, whose
 * RotateUpdater steps both smoothers, and then the sparks.
 */
package com.engine.parser.fire;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.engine.parser.core.EngineContext;
import com.engine.parser.filter.SmoothValue;
import com.engine.parser.registry.WallpaperScriptHandler;
import com.engine.parser.widget.GroupNode;
import com.engine.parser.widget.ModelWidget;
import com.engine.parser.widget.ParticleObject;
import com.engine.parser.widget.ParticleSpeedCommand;
import com.engine.parser.widget.SceneObject;

/**
 * 火山岩浆壁纸场景
 */
public class FireLavaScene extends WallpaperScriptHandler {

    /**
     * Parent of the background and, once buildScene finishes, of the lava group; its RotateUpdater
     * reads turnSmoother and tiltSmoother.
     */
    GroupNode rootGroup;
    private GroupNode lavaGroup;
    /**
     * Rotation about y, targeted from the scroll percentage by RotateUpdater.
     */
    SmoothValue turnSmoother;
    /**
     * Rotation about x, targeted from sensor readings by TiltLavaListener.
     */
    SmoothValue tiltSmoother;

    private ModelWidget backgroundModel;

    /**
     * IntensityListener and IntensityFadeListener switch this ember emitter between a fast speed
     * set and an idle one.
     */
    ParticleSpeedCommand particles;  //火星飘
    /**
     * TouchListener starts this burst at the touched point; it is drawn on its own rather than
     * through a group.
     */
    ParticleObject sparks;           //loading火星


    public FireLavaScene(EngineContext context) {
        super(context);

        // 3D stuff
        buildScene();

    }

    private void buildScene() {
        // init variables
        turnSmoother = new SmoothValue();
        turnSmoother.setSpeed(0.175f);

        tiltSmoother = new SmoothValue();
        tiltSmoother.setSpeed(0.175f);
        tiltSmoother.setLimitRange(0, 40f);

        rootGroup = new GroupNode(engine);
        rootGroup.setUpdateCallback(new RotateUpdater(this));
        addElement((SceneObject) rootGroup);

        // a. lava group
        lavaGroup = new GroupNode(engine);
        // Floor, lava and embers are all children of this group, so this offset moves all three
        // together.
        lavaGroup.getPosition().y = -ScreenMetrics.toScreenSize(600);
        addElement((SceneObject) lavaGroup);

        // 1、火焰背景
        backgroundModel = new ModelWidget(engine, "fire_theme_bg");
        backgroundModel.setTextureName("theme_fire_mountain");
        backgroundModel.setScale(0x50);
        backgroundModel.getPosition().y = ScreenMetrics.toScreenSize(-900);
        backgroundModel.setDepthTestEnabled(true);
        rootGroup.addChild(backgroundModel);
        addElement(backgroundModel);

        // 1、地板
        ModelWidget floorModel = new ModelWidget(engine, "fire_theme_floor");
        floorModel.setTextureName("floor_col_grad");
        floorModel.setShaderByName("fire_theme_skull_vsh", "fire_theme_skull_fsh");
        floorModel.setDepthTestEnabled(true);
        floorModel.setLightPosition(0, 300, 1000);
        floorModel.setScale(60f);
        lavaGroup.addChild(floorModel);
        addElement(floorModel);

        //2、岩浆
        ModelWidget lavaModel = new ModelWidget(engine, "fire_theme_lava");
        lavaModel.setScale(57);
        lavaModel.setTextureName("skull_col_grad");
        lavaModel.setShaderByName("fire_theme_lava_vsh", "fire_theme_lava_fsh");
        lavaModel.setDepthTestEnabled(true);
        lavaModel.setLightPosition(0, 300, 1000);
        lavaGroup.addChild(lavaModel);
        addElement(lavaModel);

        // 2、背景的火星子
        particles = new ParticleSpeedCommand(engine, 100, 3000, 32);
        particles.setSpeedX(0);
        particles.setSpeedRangeX(10);
        particles.setSpeedReverX(true);
        particles.setSpeedZ(0);
        particles.setSpeedRangeZ(10);
        particles.setSpeedReverZ(true);
        // These idle values (rate 20, y speed 7, y range 5) are the same ones the end handlers of
        // IntensityListener and IntensityFadeListener restore, so keep them in step when changing
        // either.
        particles.setSpeedY(7f);
        particles.setSpeedRangeY(5f);
        particles.setSpeedReverY(false);
        particles.setParticleColor(new int[]{
                -5689331, -2406134, -1351670, -1073083
        });
        particles.setDepthTestEnabled(true);
        particles.setParticleSpeed(20);
        particles.getPosition().y = 200;
        lavaGroup.addChild(particles);
        addElement(particles);

        // 3、点击/loading动画火星子
        float height = engine.getScreen().scaleValue(32f);
        float l = engine.getScreen().scaleValue(20);
        sparks = new ParticleObject(engine, 50, height);
        sparks.setParticleColor(new int[]{
                -5689331, -2406134, -1351670, -1073083
        });
        sparks.setSpeedParamX(0f, l, true);
        sparks.setSpeedParamY(0f, l, true);
        sparks.setSpeedParamZ(0f, l, true);
        // Sparks are not a child of rootGroup, so updateCanvasState draws them separately.
        addElement(sparks);

        // combine
        rootGroup.addChild((SceneObject) lavaGroup);


        // 2、touch listener
        dispatchTouch();
    }

    @Override
    public void updateCanvasState(int offsetX, int offsetY) {
        // Scale relative to width: offsetX 1080 gives 1.0 and 540 gives 0.5; the division is done
        // in float because the divisor is cast.
        float factor = (float) (offsetX / (float) 1080);
        backgroundModel.setScaleUnit(factor);
        lavaGroup.setScaleUnit(factor);

        // The smoothers are stepped only in RotateUpdater, the root's update callback, not in this
        // method.
        rootGroup.dispatchDraw();
        sparks.dispatchDraw();
    }

    /**
     * Registers the four listeners and stores each in an inherited field; the sensor callback is
     * added with the same argument of 9 used by the other scenes.
     */
    public void dispatchTouch() {
        touchListener = new TouchListener(this);
        engine.getEventManager().addTouchCallback(touchListener);

        //loading
        iconDragListener = new IntensityListener(this);
        engine.getEventManager().addIconDragCallback(iconDragListener);

        // 传感器
        sensorListener = new TiltLavaListener(this);
        engine.getEventManager().addSensorCallback(sensorListener, 9);

        desktopEffectListener = new IntensityFadeListener(this);
        engine.getEventManager().addDesktopEffectCallback(desktopEffectListener);
    }
}
