/*
 * Builds a Wallpaper node only through create, which copies the current start tag's attributes and
 * appends it to the parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class Wallpaper extends ModelNode {

    private Wallpaper() {
        super();
    }

    public static Wallpaper create(XmlPullParser parser, ModelNode parent) {
        Wallpaper target = new Wallpaper();
        target.initialize(parser, target, parent);
        return target;
    }
}
