package theme_engine.model;

/**
 * Parent of the document's top element while a theme XML is parsed.
 */
public class VirtualRoot extends ModelNode {

    public VirtualRoot() {
        super();
    }
}
