/*
 * Builds a ParticlePoint node only through create, which copies the current start tag's attributes
 * and appends it to the parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class ParticlePoint extends ModelNode {

    private ParticlePoint() {
        super();
    }

    public static ParticlePoint create(XmlPullParser parser, ModelNode parent) {
        ParticlePoint target = new ParticlePoint();
        target.initialize(parser, target, parent);
        return target;
    }
}
