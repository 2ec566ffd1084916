/*
 * Registers a fixed set of named function providers in the ScriptEngine's registry as soon as a
 * subclass is constructed, so that scripts parsed afterwards can call them by key. Subclasses also
 * inherit from CommandTagTable the command tag tables that the parser consults.
 */
package theme_engine;

import com.engine.parser.core.MathCommands;
import com.engine.parser.filter.NextAngleCommand;
import com.engine.parser.filter.ProductMode;
import com.engine.parser.filter.RotationSensor;
import com.engine.parser.filter.TimeFunctions;
import com.engine.parser.filter.VariableStore;

import theme_engine.model.CommandTagTable;
import theme_engine.script.ScriptEngine;

public abstract class AbsParserDelegate extends CommandTagTable {

    private static String LOG_TAG = "AbsParserDelegate";

    //==============================================================================================
    // Member Fields
    //==============================================================================================

    protected ScriptEngine engine;

    //==============================================================================================
    // Constructor
    //==============================================================================================

    protected AbsParserDelegate(ScriptEngine engine) {
        this.engine = engine;
        // Runs after engine is assigned because registration dereferences it; it also runs before
        // any subclass constructor body, so subclass fields are still unset here.
        registerParsers();
    }

    //==============================================================================================
    // Registration
    //==============================================================================================

    private void registerParsers() {
        engine.getRegistry().register("Math", new MathCommands());
        // Keys differ from class names: NextAngleCommand is stored as "Calculate" and
        // RotationSensor as "SensorConverter".
        engine.getRegistry().register("Calculate", new NextAngleCommand());
        engine.getRegistry().register("ThemeCommonUtils", new ThemeFunctions());
        engine.getRegistry().register("SensorConverter", new RotationSensor());
        engine.getRegistry().register("Product", new ProductMode());
        engine.getRegistry().register("TimeDate", new TimeFunctions());
        // Unlike the other entries, this one registers the shared instance from getInstance, so
        // every parser built this way registers the same store.
        engine.getRegistry().register("Settings", VariableStore.getInstance());
    }

}
