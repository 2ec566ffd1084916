/*
 * Model node for the AllApps tag; the private constructor leaves the static create factory, used
 * reflectively by the parser, as the only way in.
 */
package theme_engine.model.themebasic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class AllApps extends ModelNode {

    private AllApps() {
        super();
    }

    public static AllApps create(XmlPullParser parser, ModelNode parent) {
        AllApps target = new AllApps();
        target.initialize(parser, target, parent);
        return target;
    }
}
