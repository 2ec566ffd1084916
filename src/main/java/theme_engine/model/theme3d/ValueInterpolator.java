/*
 * Builds a ValueInterpolator node only through create, which copies the current start tag's
 * attributes and appends it to the given parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class ValueInterpolator extends ModelNode {

    private ValueInterpolator() {
        super();
    }

    public static ValueInterpolator create(XmlPullParser parser, ModelNode parent) {
        ValueInterpolator target = new ValueInterpolator();
        target.initialize(parser, target, parent);
        return target;
    }
}
