/*
 * Builds a TimingAnimation node only through create, which copies the current start tag's
 * attributes and appends it to the given parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class TimingAnimation extends ModelNode {

    private TimingAnimation() {
        super();
    }

    public static TimingAnimation create(XmlPullParser parser, ModelNode parent) {
        TimingAnimation target = new TimingAnimation();
        target.initialize(parser, target, parent);
        return target;
    }
}
