/*
 * Textured widget wrapping a wipe-water rectangle. Fixed sizes are applied at construction, and -1
 * sizes follow the screen at draw time. Config and setters pass timing and paint width to the
 * rectangle, and init registers a touch handler so that touches drive the wipe.
 */
package com.engine.parser.widget;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.c3dengine.widget.WipeWaterRectangle;
import com.engine.parser.core.EngineContext;

import java.util.Map;

public class WipeWaterWidget extends TextureWidget {
    public static final String EACH_INTERVAL = "eachInterval";
    public static final int FULL_HEIGHT = -1;
    public static final int FULL_WIDTH = -1;
    public static final String INTERVAL = "interval";
    public static final int NONE = -2;
    public static final String PAINT_WIDTH = "paintWidth";
    float height = 0.0f;
    float width = 0.0f;
    WipeWaterRectangle wipeRect;

    public static WipeWaterWidget configure(Map<String, String> props, WipeWaterWidget object) {
        // Only the first key present among interval, eachInterval and paintWidth is applied, in
        // that order. Integer.parseInt throws on non-integer text.
        TextureWidget.applyParams(props, object);
        if (props.containsKey(INTERVAL)) {
            object.setInterval(Integer.parseInt(props.get(INTERVAL)));
        } else if (props.containsKey(EACH_INTERVAL)) {
            object.setEachInterval(Integer.parseInt(props.get(EACH_INTERVAL)));
        } else if (props.containsKey(PAINT_WIDTH)) {
            object.setPaintWidth(Integer.parseInt(props.get(PAINT_WIDTH)));
        }
        return object;
    }

    public WipeWaterWidget(EngineContext context, float width, float height) {
        super(context, null);
        this.width = width;
        this.height = height;
        this.wipeRect = new WipeWaterRect(this);
        setRenderNode(this.wipeRect);
        // A size is set only when neither value is -1; with both at -1, WipeWaterRect fills the
        // screen on draw.
        if (!(this.width == -1.0f || this.height == -1.0f)) {
            this.wipeRect.setSize(this.width, this.height);
        }
    }

    public void setInterval(int ms) {
        this.wipeRect.setIntervalSeconds(ms);
    }

    @Override
    public void init(String id) {
        super.init(id);
        // Touches reach the rectangle only after init has run.
        this.engine.getEventManager().addTouchCallback(new TouchHandler(this));
    }

    public void setEachInterval(int ms) {
        this.wipeRect.setEachSeconds(ms);
    }

    public void setPaintWidth(int width) {
        this.wipeRect.setPaintWidth(width);
    }
}
