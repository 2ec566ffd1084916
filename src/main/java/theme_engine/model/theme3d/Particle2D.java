/*
 * Builds a Particle2D node only through create, which copies the current start tag's attributes
 * and appends it to the parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class Particle2D extends ModelNode {

    private Particle2D() {
        super();
    }

    public static Particle2D create(XmlPullParser parser, ModelNode parent) {
        Particle2D target = new Particle2D();
        target.initialize(parser, target, parent);
        return target;
    }
}
