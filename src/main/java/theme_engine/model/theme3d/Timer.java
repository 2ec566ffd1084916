/*
 * Builds a Timer node only through create, which copies the current start tag's attributes and
 * appends it to the parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class Timer extends ModelNode {

    private Timer() {
        super();
    }

    public static Timer create(XmlPullParser parser, ModelNode parent) {
        Timer target = new Timer();
        target.initialize(parser, target, parent);
        return target;
    }
}
