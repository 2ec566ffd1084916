/*
 * Builds a RootGroup node only through create, which copies the current start tag's attributes and
 * appends it to the parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class RootGroup extends ModelNode {

    private RootGroup() {
        super();
    }

    public static RootGroup create(XmlPullParser parser, ModelNode parent) {
        RootGroup target = new RootGroup();
        target.initialize(parser, target, parent);
        return target;
    }
}
