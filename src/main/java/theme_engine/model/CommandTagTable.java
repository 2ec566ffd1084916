/*
 * Pairs each script tag constant from ModelNames with the simple name of the command class it maps
 * to. The constructor fills both a set of known tags and a tag-to-name map.
 */
package theme_engine.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import theme_engine.ModelNames;

/**
 * Script tags and the command classes (package theme_engine.script.CommandParser) built from them.
 */
public class CommandTagTable implements ModelNames {

    protected Set commandTags = new HashSet();
    protected Map commandClassNames = new HashMap();

    protected CommandTagTable() {
        addCommand(VAR, "VarCommand");
        addCommand(COMMAND, "ExpCommand");
        addCommand(METHOD, "MethodCommand");
        addCommand(CALL_FUNC, "CallFunCommand");
        addCommand(CALL_METHOD, "CallMethodCommand");
        addCommand(IF, "IFCommand");
        addCommand(ELSE, "ElseCommand");
        addCommand(ELSEIF, "ElseIfCommand");
        addCommand(ENDIF, "EndIfCommand");
        addCommand(EXPERIMENT_CALL_METHOD, "ExperimentCallMethodCommnad");
        addCommand(EXPERIMENT_VAR, "ExperimentVarCommand");
        addCommand(RETURN, "ReturnCommand");
    }

    /**
     * Adding the same tag twice leaves one entry in the set and keeps the later class name in the
     * map.
     */
    private void addCommand(String tag, String className) {
        commandTags.add(tag);
        commandClassNames.put(tag, className);
    }
}
