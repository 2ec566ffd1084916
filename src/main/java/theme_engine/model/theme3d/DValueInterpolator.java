/*
 * Builds a DValueInterpolator node only through create, which copies the current start tag's
 * attributes into it and appends it to the given parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class DValueInterpolator extends ModelNode {

    private DValueInterpolator() {
        super();
    }

    public static DValueInterpolator create(XmlPullParser parser, ModelNode parent) {
        DValueInterpolator target = new DValueInterpolator();
        target.initialize(parser, target, parent);
        return target;
    }
}
