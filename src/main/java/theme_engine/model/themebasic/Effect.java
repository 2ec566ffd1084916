/*
 * Model node for the Effect tag; create builds it and initializes it from the current tag with its
 * parent node.
 */
package theme_engine.model.themebasic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class Effect extends ModelNode {

    private Effect() {
        super();
    }

    public static Effect create(XmlPullParser parser, ModelNode parent) {
        Effect target = new Effect();

        target.initialize(parser, target, parent);
        return target;
    }
}
