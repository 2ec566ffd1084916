/*
 * Builds a WaterRipple node only through create, which copies the current start tag's attributes
 * and appends it to the parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class WaterRipple extends ModelNode {

    private WaterRipple() {
        super();
    }

    public static WaterRipple create(XmlPullParser parser, ModelNode parent) {
        WaterRipple target = new WaterRipple();
        target.initialize(parser, target, parent);
        return target;
    }
}
