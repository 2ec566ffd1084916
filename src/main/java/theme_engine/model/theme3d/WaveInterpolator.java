/*
 * Builds a WaveInterpolator node only through create, which copies the current start tag's
 * attributes and appends it to the given parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class WaveInterpolator extends ModelNode {

    private WaveInterpolator() {
        super();
    }

    public static WaveInterpolator create(XmlPullParser parser, ModelNode parent) {
        WaveInterpolator target = new WaveInterpolator();
        target.initialize(parser, target, parent);
        return target;
    }
}
