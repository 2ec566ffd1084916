/*
 * Builds a LightTail node only through create, which copies the current start tag's attributes and
 * appends it to the parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class LightTail extends ModelNode {

    private LightTail() {
        super();
    }

    public static LightTail create(XmlPullParser parser, ModelNode parent) {
        LightTail target = new LightTail();
        target.initialize(parser, target, parent);
        return target;
    }
}
