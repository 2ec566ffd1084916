/*
 * Builds a FrameImage node only through create, which copies the current start tag's attributes
 * and appends it to the parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class FrameImage extends ModelNode {

    private FrameImage() {
        super();
    }

    public static FrameImage create(XmlPullParser parser, ModelNode parent) {
        FrameImage target = new FrameImage();
        target.initialize(parser, target, parent);
        return target;
    }
}
