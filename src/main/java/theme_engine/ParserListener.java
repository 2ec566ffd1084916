/*
 * Callbacks ThemeXMLParser fires at parse start, per model create and close, and end.
 */
package theme_engine;

import theme_engine.model.ModelNode;

abstract public interface ParserListener {

    void onParseStart();

    void onModelCreated(ModelNode modelNode);

    void onModelFinished(ModelNode modelNode);

    void onParseEnd();

}
