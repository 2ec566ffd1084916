/*
 * Builds a Sphere node only through create, which copies the current start tag's attributes and
 * appends it to the parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class Sphere extends ModelNode {

    private Sphere() {
        super();
    }

    public static Sphere create(XmlPullParser parser, ModelNode parent) {
        Sphere target = new Sphere();
        target.initialize(parser, target, parent);
        return target;
    }
}
