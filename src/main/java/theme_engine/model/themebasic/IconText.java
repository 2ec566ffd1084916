/*
 * Model node for the IconText tag; create builds it and initializes it from the parser under the
 * supplied parent.
 */
package theme_engine.model.themebasic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class IconText extends ModelNode {

    private IconText() {
        super();
    }

    public static IconText create(XmlPullParser parser, ModelNode parent) {
        IconText target = new IconText();
        target.initialize(parser, target, parent);
        return target;
    }
}
