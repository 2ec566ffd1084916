/*
 * Model node for the Folder tag; the private constructor leaves the reflective create factory as
 * the only way to build it.
 */
package theme_engine.model.themebasic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class Folder extends ModelNode {

    private Folder() {
        super();
    }

    public static Folder create(XmlPullParser parser, ModelNode parent) {
        Folder target = new Folder();
        target.initialize(parser, target, parent);
        return target;
    }
}
