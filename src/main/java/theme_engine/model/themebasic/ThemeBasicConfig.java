/*
 * Model node for the ThemeBasicConfig tag; the parser reaches it reflectively through create,
 * which initializes it from the tag with its parent node.
 */
package theme_engine.model.themebasic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class ThemeBasicConfig extends ModelNode {

    private ThemeBasicConfig() {
        super();
    }

    public static ThemeBasicConfig create(XmlPullParser parser, ModelNode parent) {
        ThemeBasicConfig target = new ThemeBasicConfig();
        target.initialize(parser, target, parent);
        return target;
    }
}
