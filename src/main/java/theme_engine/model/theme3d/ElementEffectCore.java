/*
 * Builds an ElementEffectCore node only through create, which copies the current start tag's
 * attributes and appends it to the given parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class ElementEffectCore extends ModelNode {

    private ElementEffectCore() {
        super();
    }

    public static ElementEffectCore create(XmlPullParser parser, ModelNode parent) {
        ElementEffectCore target = new ElementEffectCore();
        target.initialize(parser, target, parent);
        return target;
    }
}
