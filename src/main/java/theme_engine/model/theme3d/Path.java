/*
 * Builds a Path node only through create, which copies the current start tag's attributes and
 * appends it to the parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class Path extends ModelNode {

    private Path() {
        super();
    }

    public static Path create(XmlPullParser parser, ModelNode parent) {
        Path target = new Path();
        target.initialize(parser, target, parent);
        return target;
    }
}
