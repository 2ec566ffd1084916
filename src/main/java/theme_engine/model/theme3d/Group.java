/*
 * Builds a Group node only through create, which copies the current start tag's attributes and
 * appends it to the parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class Group extends ModelNode {

    private Group() {
        super();
    }

    public static Group create(XmlPullParser parser, ModelNode parent) {
        Group target = new Group();
        target.initialize(parser, target, parent);
        return target;
    }
}
