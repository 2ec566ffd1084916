/*
 * Model node for the App tag, built only through create, which initializes it from the parser
 * under the given parent.
 */
package theme_engine.model.themebasic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class App extends ModelNode {

    private App() {
        super();
    }

    public static App create(XmlPullParser parser, ModelNode parent) {
        App target = new App();

        target.initialize(parser, target, parent);
        return target;
    }
}
