/*
 * Builds a ParallaxImage node only through create, which copies the current start tag's attributes
 * and appends it to the parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class ParallaxImage extends ModelNode {

    private ParallaxImage() {
        super();
    }

    public static ParallaxImage create(XmlPullParser parser, ModelNode parent) {
        ParallaxImage target = new ParallaxImage();
        target.initialize(parser, target, parent);
        return target;
    }
}
