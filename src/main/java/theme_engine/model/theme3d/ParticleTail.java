/*
 * Builds a ParticleTail node only through create, which copies the current start tag's attributes
 * and appends it to the parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class ParticleTail extends ModelNode {

    private ParticleTail() {
        super();
    }

    public static ParticleTail create(XmlPullParser parser, ModelNode parent) {
        ParticleTail target = new ParticleTail();
        target.initialize(parser, target, parent);
        return target;
    }
}
