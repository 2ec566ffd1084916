/*
 * Mutable cursor for one ThemeXMLParser run: current and parent nodes, plus script and function
 * attributes.
 */
package theme_engine;

import theme_engine.model.ModelNode;

class ParseState {

    final ThemeXMLParser xmlParser;

    ModelNode current = null;
    ModelNode parent = null;

    String scriptName = null;
    String functionAction = null;
    String functionArgs = null;

    public ParseState(ThemeXMLParser xmlParser, ModelNode current) {
        this.xmlParser = xmlParser;
        this.current = current;
    }
}
