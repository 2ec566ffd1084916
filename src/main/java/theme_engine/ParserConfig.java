/*
 * Supplies a parser's model tag set, config path suffix and model package prefix.
 */
package theme_engine;

import java.util.Set;

public interface ParserConfig {

    Set getModelNames();

    String getConfigPath();

    String getPackagePrefix();
}
