/*
 * Builds an ImageSwitch node only through create, which copies the current start tag's attributes
 * and appends it to the parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class ImageSwitch extends ModelNode {

    private ImageSwitch() {
        super();
    }

    public static ImageSwitch create(XmlPullParser parser, ModelNode parent) {
        ImageSwitch target = new ImageSwitch();
        target.initialize(parser, target, parent);
        return target;
    }
}
