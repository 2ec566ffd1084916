/*
 * Builds an Image node only through create, which copies the current start tag's attributes and
 * appends it to the parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class Image extends ModelNode {

    private Image() {
        super();
    }

    public static Image create(XmlPullParser parser, ModelNode parent) {
        Image target = new Image();
        target.initialize(parser, target, parent);
        return target;
    }
}
