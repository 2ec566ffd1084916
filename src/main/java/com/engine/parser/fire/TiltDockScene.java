/*
 * Builds a dock scene: a root group holding a spinning bottom plane, side walls and the dock, plus
 * a light background drawn separately that spins on its own. The root's yaw combines the scroll
 * percentage with a touch yaw. DockResetListener saves currentYaw when an icon drag starts,
 * updateCanvasState adds the horizontal finger distance to it while touching, and DockTiltUpdater
 * smooths and applies the result. DockSensorListener sets the pitch target that tilts the root
 * about x.
 */
package com.engine.parser.fire;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.engine.parser.core.EngineContext;
import com.engine.parser.filter.SmoothValue2;
import com.engine.parser.registry.WallpaperScriptHandler;
import com.engine.parser.widget.GroupNode;
import com.engine.parser.widget.ModelWidget;
import com.engine.parser.widget.SceneObject;
import com.engine.parser.widget.SizedWidget2;

public class TiltDockScene extends WallpaperScriptHandler {

    /**
     * Parent of the plane, walls and dock; DockTiltUpdater writes its rotation.
     */
    GroupNode dockRoot;

    private SizedWidget2 lightBackground;
    private ModelWidget wallModel;  //两边的墙
    private ModelWidget dockModel; //dock
    private SizedWidget2 bottomPlane;

    /**
     * Smoothed root rotation about y and about x, both stepped by DockTiltUpdater.
     */
    SmoothValue2 yawSmoother;
    SmoothValue2 pitchSmoother;

    /**
     * Touch-driven yaw before the scroll part is added; it starts at 0.
     */
    float currentYaw = 0;
    /**
     * Value of currentYaw at the last icon drag start.
     */
    float savedYaw;

    public TiltDockScene(EngineContext engine) {
        super(engine);

        // 1、3D stuff
        buildScene();
    }

    private void buildScene() {
        // initialize variables
        yawSmoother = new SmoothValue2();
        yawSmoother.setSpeed(0.175f);

        pitchSmoother = new SmoothValue2();
        pitchSmoother.setSpeed(0.175f);

        dockRoot = new GroupNode(engine);
        dockRoot.setUpdateCallback(new DockTiltUpdater(this));
        addElement((SceneObject) dockRoot);

        // 底板
        bottomPlane = new SizedWidget2(engine, 1000f, 1000f);
        bottomPlane.setTextureName("dock_bottom_texture");
        bottomPlane.getRotation().x = -90f;
        bottomPlane.setScale(1f);
        bottomPlane.setUpdateCallback(new DockScrollUpdater(this, bottomPlane));
        dockRoot.addChild(bottomPlane);
        addElement(bottomPlane);

        // 左右墙
        wallModel = new ModelWidget(engine, "model_wall");
        wallModel.setTextureName("wall_texture");
        wallModel.setScale(5f);
        wallModel.getPosition().y = -ScreenMetrics.toScreenSize(200);
        wallModel.setRenderFaceType(1);
        dockRoot.addChild(wallModel);
        addElement(wallModel);

        // dock
        dockModel = new ModelWidget(engine, "model_dock");
        dockModel.setTextureName("dock_texture");
        dockModel.setScale(3f);
        dockModel.setDepthTestEnabled(true);
        dockModel.setUpdateCallback(new DockOffsetUpdater(this, dockModel));
        dockRoot.addChild(dockModel);
        addElement(dockModel);

        // light background
        lightBackground = new SizedWidget2(engine, 1100f, 1100f);
        lightBackground.setTextureName("light_bg_texture");
        lightBackground.setScale(1f);
        lightBackground.setAlpha(200);
        lightBackground.setUpdateCallback(new LightBackgroundUpdater(this, lightBackground));
        // Not added to dockRoot; updateCanvasState draws it separately.
        addElement(lightBackground);

        // 2、touch adder
        dispatchTouch();
    }

    @Override
    public void updateCanvasState(int offsetX, int offsetY) {
        // currentYaw is recomputed only while touching, and always from savedYaw, so it never
        // accumulates across frames. Example: a finger 270 px right of the down point on a 1080 px
        // wide screen adds 90 to savedYaw.
        if (engine.getEventManager().isTouching()) {
            float dy = engine.getScreen().getTouchX() - engine.getScreen().getDownX();
            float d = (dy / engine.getScreen().getWidth()) * 360f;
            currentYaw = savedYaw + d;
        }

        // Example: offsetX 540 gives a scale unit of 0.5.
        float factor = (float) (offsetX / (float) 1080);
        dockModel.setScaleUnit(factor);
        bottomPlane.setScaleUnit(factor);
        wallModel.setScaleUnit(factor);
        lightBackground.setScaleUnit(factor);

        dockRoot.dispatchDraw();
        // The light background is drawn after the dock root.
        lightBackground.dispatchDraw();
    }

    /**
     * Registers the drag and sensor listeners in inherited fields; no touch callback is added,
     * because touch state is polled in updateCanvasState instead.
     */
    public void dispatchTouch() {
        // 1、拖动开始时记录当前角度
        iconDragListener = new DockResetListener(this);
        engine.getEventManager().addIconDragCallback(iconDragListener);

        // 传感器
        sensorListener = new DockSensorListener(this);
        engine.getEventManager().addSensorCallback(sensorListener, 9);
    }
}
