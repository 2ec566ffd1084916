/*
 * Builds a Theme node only through create, which copies the current start tag's attributes and
 * appends it to the parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class Theme extends ModelNode {

    private Theme() {
        super();
    }

    public static Theme create(XmlPullParser parser, ModelNode parent) {
        Theme target = new Theme();
        target.initialize(parser, target, parent);
        return target;
    }
}
