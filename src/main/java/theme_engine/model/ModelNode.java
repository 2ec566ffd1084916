package theme_engine.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.ModelNames;

/**
 * A theme XML element: its attributes, its name (attribute "name"), its parent and its children.
 */
public class ModelNode {

    //==============================================================================================
    // Member Fields
    //==============================================================================================

    private String name;
    private ModelNode parent;
    private final Map<String, String> attributes = new HashMap<String, String>();
    private final List<ModelNode> children = new ArrayList<ModelNode>();

    //==============================================================================================
    // Constructor
    //==============================================================================================

    protected ModelNode() {
    }

    /**
     * Copies the attributes of the current start tag and links the node into its parent.
     *
     * @param parser parser standing on the start tag of the node
     * @param self   the node being built
     * @param parent parent node, or null
     */
    protected void initialize(XmlPullParser parser, ModelNode self, ModelNode parent) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            self.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        self.name = self.attributes.get(ModelNames.ATTR_NAME);
        self.setParent(parent);
    }

    //==============================================================================================
    // Tree
    //==============================================================================================

    /**
     * Moves the node below the given parent; null detaches it.
     */
    public void setParent(ModelNode parent) {
        if (this.parent != null) {
            this.parent.children.remove(this);
        }
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public ModelNode getParent() {
        return parent;
    }

    public List<ModelNode> getChildren() {
        return children;
    }

    //==============================================================================================
    // Attributes
    //==============================================================================================

    public String getName() {
        return name;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
