/*
 * Model node for the Icon tag, made by create, which initializes it from the parser and the given
 * parent node.
 */
package theme_engine.model.themebasic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class Icon extends ModelNode {

    private Icon() {
        super();
    }

    public static Icon create(XmlPullParser parser, ModelNode parent) {
        Icon target = new Icon();

        target.initialize(parser, target, parent);
        return target;
    }
}
