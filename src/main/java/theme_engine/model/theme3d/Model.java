/*
 * Builds a Model node only through create, which copies the current start tag's attributes and
 * appends it to the parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class Model extends ModelNode {

    private Model() {
        super();
    }

    public static Model create(XmlPullParser parser, ModelNode parent) {
        Model target = new Model();
        target.initialize(parser, target, parent);
        return target;
    }
}
