/*
 * Wraps a CameraController render node as a textured scene widget. fromMap builds the controller
 * from a map of string parameters and uses fixed defaults for any missing key. invoke maps script
 * command names to controller calls, then passes the same call to TextureWidget.invoke, so texture
 * commands still work on a camera widget.
 */
package com.engine.parser.widget;

import com.engine.parser.core.EngineContext;
import com.engine.parser.core.widget.camera.CameraController;

import java.util.Map;

import theme_engine.script.CommandParser.CommandValue;

public class CameraWidget extends TextureWidget {
    public static final String PAUSE_CAMERA = "pauseCamera";
    public static final String RESUME_CAMERA = "resumeCamera";
    public static final String SWITCH_TO_FRONT_CAMERA = "switchtoFrontCamera";
    public static final String SWITCH_TO_BACK_CAMERA = "switchtoBackCamera";
    public static final String ROTATE_CAMERA = "rotateCamera";
    public static final String SET_COLOR_EFFECT = "setColorEffect";
    public static final String TAKE_PICTURE = "takePicture";

    public static final String PREVIEW_WIDTH = "previewWidth";
    public static final String PREVIEW_HEIGHT = "previewHeight";
    public static final String IS_FRONT_CAMERA = "isFrontCamera";
    public static final String MAX_FPS = "maxFPS";
    public static final String COLOR_EFFECT = "colorEffect";
    /**
     * Same object as the render node given to the constructor, cast to CameraController. A render
     * node of another type throws ClassCastException at construction, and a null render node
     * leaves this field null, which is why every command checks it.
     */
    private final CameraController camera;

    public CameraWidget(EngineContext context, com.cmcm.gl.engine.c3dengine.objects.SceneObject renderNode) {
        super(context, renderNode);
        camera = (CameraController) renderNode;
    }

    /**
     * Every present value must be a String. Numbers go through Integer.parseInt, so "720.5" or ""
     * throws NumberFormatException. isFrontCamera is true only for "true" in any letter case; any
     * other text selects the back camera. An empty map gives a 1080 by 1920 preview, the back
     * camera, 60 fps and colour effect "none".
     */
    public static CameraWidget fromMap(Map params, EngineContext context) {
        int previewWidth = 1080;
        int previewHeight = 1920;
        boolean isFront = false;
        String colorEffect = "none";
        int maxFPS = 60;
        if (params.containsKey(PREVIEW_WIDTH)) {
            previewWidth = Integer.parseInt((String) params.get(PREVIEW_WIDTH));
        }

        if ((params.containsKey(PREVIEW_HEIGHT))) {
            previewHeight = Integer.parseInt((String) params.get(PREVIEW_HEIGHT));
        }
        if ((params.containsKey(IS_FRONT_CAMERA))) {
            isFront = Boolean.parseBoolean((String) params.get(IS_FRONT_CAMERA));
        }
        if ((params.containsKey(MAX_FPS))) {
            maxFPS = Integer.parseInt((String) params.get(MAX_FPS));
        }
        if ((params.containsKey(COLOR_EFFECT))) {
            colorEffect = (String) params.get(COLOR_EFFECT);
        }
        CameraController node = new CameraController(previewWidth, previewHeight, false, isFront, maxFPS, colorEffect);
        return new CameraWidget(context, node);
    }

    @Override
    public CommandValue invoke(String methodName, CommandValue... params) {
        if (PAUSE_CAMERA.equals(methodName)) {
            if (camera != null) {
                camera.pause();
            }
        } else if (RESUME_CAMERA.equals(methodName)) {
            if (camera != null) {
                camera.resume();
            }
        } else if (SWITCH_TO_FRONT_CAMERA.equals(methodName)) {
            // Switching cameras, and changing the colour effect below, is followed by resume so
            // the preview runs again with the new setting.
            if (camera != null) {
                camera.setFrontCamera(true);
                camera.resume();
            }
        } else if (SWITCH_TO_BACK_CAMERA.equals(methodName)) {
            if (camera != null) {
                camera.setFrontCamera(false);
                camera.resume();
            }
        } else if (ROTATE_CAMERA.equals(methodName)) {
            if (camera != null) {
                camera.rotate();
            }
        } else if (SET_COLOR_EFFECT.equals(methodName)) {
            if (camera != null) {
                // Needs at least one argument; an empty call throws ArrayIndexOutOfBoundsException
                // before resume runs.
                camera.setColorEffect(params[0].stringValue);
                camera.resume();
            }
        } else if (TAKE_PICTURE.equals(methodName)) {
            if (camera != null) {
                camera.takePicture();
            }
        }
        return super.invoke(methodName, params);
    }
}
