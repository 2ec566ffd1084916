/*
 * Builds an ObjectAnimatorContainer node only through create, which copies the current start tag's
 * attributes into the node and appends it to the given parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class ObjectAnimatorContainer extends ModelNode {

    private ObjectAnimatorContainer() {
        super();
    }

    public static ObjectAnimatorContainer create(XmlPullParser parser, ModelNode parent) {
        ObjectAnimatorContainer target = new ObjectAnimatorContainer();
        target.initialize(parser, target, parent);
        return target;
    }
}
