/*
 * Builds a CameraPreview node only through create, which copies the current start tag's attributes
 * and appends it to the parent's children.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.ModelNode;

public class CameraPreview extends ModelNode {

    private CameraPreview() {
        super();
    }

    public static CameraPreview create(XmlPullParser parser, ModelNode parent) {
        CameraPreview target = new CameraPreview();
        target.initialize(parser, target, parent);
        return target;
    }
}
