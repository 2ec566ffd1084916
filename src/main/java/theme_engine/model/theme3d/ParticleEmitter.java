/*
 * Builds a ParticleEmitter node only through create, which copies the current start tag's
 * attributes and appends it to the given parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class ParticleEmitter extends ModelNode {

    private ParticleEmitter() {
        super();
    }

    public static ParticleEmitter create(XmlPullParser parser, ModelNode parent) {
        ParticleEmitter target = new ParticleEmitter();
        target.initialize(parser, target, parent);
        return target;
    }
}
