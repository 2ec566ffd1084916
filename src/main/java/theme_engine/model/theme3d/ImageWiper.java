/*
 * Builds an ImageWiper node only through create, which copies the current start tag's attributes
 * and appends it to the parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class ImageWiper extends ModelNode {

    private ImageWiper() {
        super();
    }

    public static ImageWiper create(XmlPullParser parser, ModelNode parent) {
        ImageWiper target = new ImageWiper();
        target.initialize(parser, target, parent);
        return target;
    }
}
