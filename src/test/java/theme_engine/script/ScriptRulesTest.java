package theme_engine.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import theme_engine.ThemeFiles;
import theme_engine.script.CommandParser.CommandValue;

@RunWith(RobolectricTestRunner.class)
public class ScriptRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The same language in tag form. Var, Command, Method and the call tags run in document order
     * inside the Function.
     */
    static final String THEME = "<Theme name=\"rules\">\n"
            + "  <ElementEffectCore name=\"flow\">\n"
            + "    <Script name=\"flow.lua\"/>\n"
            + "  </ElementEffectCore>\n"
            + "  <ElementEffectCore name=\"calc\">\n"
            + "    <Script>\n"
            + "      <Function action=\"calc\" args=\"\">\n"
            + "        <Var name=\"n\" type=\"int\" value=\"7\"/>\n"
            + "        <Var name=\"on\" type=\"boolean\" value=\"false\"/>\n"
            + "        <Command target=\"a\" value=\"2+3*4\"/>\n"
            + "        <Command target=\"b\" value=\"(2+3)*4\"/>\n"
            + "        <Command target=\"c\" value=\"10-4-3\"/>\n"
            + "        <Command target=\"d\" value=\"-n*2\"/>\n"
            + "        <Command target=\"e\" value=\"48/4/2\"/>\n"
            + "        <Method name=\"m\" model=\"Math\" method=\"abs\" args=\"d\"/>\n"
            + "        <Command target=\"f\" value=\"[abs]+1\"/>\n"
            + "        <Command target=\"n\" value=\"n/2\"/>\n"
            + "        <Command target=\"on\" value=\"true\"/>\n"
            + "        <ExperimentCallMethod model=\"Probe\" method=\"keep\" args=\"n, on, a\"/>\n"
            + "        <Var name=\"label\" type=\"string\" value=\"dawn\"/>\n"
            + "        <CallMethod model=\"Probe\" method=\"typed\" args=\"on, false, label, a*2\""
            + " argsType=\"ref,boolean,string\"/>\n"
            + "        <CallMethod model=\"Probe\" method=\"literal\" args=\"@hello, world\"/>\n"
            + "      </Function>\n"
            + "    </Script>\n"
            + "  </ElementEffectCore>\n"
            + "</Theme>\n";

    /**
     * Nested if blocks are indented only for reading. The ghost, tide and tex names are not
     * declared in the script.
     */
    static final String FLOW = "function pick(v, flag);\n"
            + "var out = 0;\n"
            + "if (v > 10);\n"
            + "  if (v > 100);\n"
            + "    out = exp(3);\n"
            + "  else;\n"
            + "    out = exp(2);\n"
            + "  endif;\n"
            + "else if (v == 7);\n"
            + "  out = exp(7);\n"
            + "  if (flag);\n"
            + "    out = exp(9);\n"
            + "  endif;\n"
            + "else if (v > 0);\n"
            + "  out = exp(1);\n"
            + "else;\n"
            + "  if (!flag);\n"
            + "    out = exp(-1);\n"
            + "  endif;\n"
            + "endif;\n"
            + "return out;\n"
            + "endfunction;\n"
            + "function ghostSum();\n"
            + "var s = exp(ghost + 1);\n"
            + "endfunction;\n"
            + "function ghostTest();\n"
            + "if (ghost > 1);\n"
            + "endif;\n"
            + "endfunction;\n"
            + "function ghostArg();\n"
            + "var r = pick(ghost, true);\n"
            + "endfunction;\n"
            + "function tideUp();\n"
            + "var t = exp(tide + 1);\n"
            + "var p = Probe.conf(tex);\n"
            + "endfunction;\n"
            + "function missing();\n"
            + "var r = nothere(1);\n"
            + "var m = Math.cube(2);\n"
            + "var k = Nope.run(2);\n"
            + "return r;\n"
            + "endfunction\n";

    final Map<String, CommandValue[]> calls = new HashMap<String, CommandValue[]>();
    ScriptEngine engine;
    int id;

    @Before
    public void loadTheme() throws Exception {
        engine = new ScriptEngine();
        ThemeFiles.parse(engine, folder.getRoot(), THEME, "flow.lua", FLOW);
        engine.getRegistry().register("Probe", new ScriptFunction() {
            @Override
            public CommandValue invoke(String name, CommandValue... args) {
                calls.put(name, args);
                return null;
            }
        });
        id = engine.createExecutor();
    }

    private float pick(int v, boolean flag) {
        // A null model makes the engine find "pick" by name alone.
        return engine.call(null, "pick", new CommandValue[]{new CommandValue(v), new CommandValue(flag)}).floatValue;
    }

    @Test
    public void expressionsFollowPrecedenceAndKeepTheTargetType() {
        engine.executeFunction(id, "calc", "calc");
        // 2+3*4 = 14 (multiplication first), (2+3)*4 = 20, 10-4-3 = 3 (left to right), -n*2 = -14
        // with n = 7, and 48/4/2 = 6.
        assertEquals(14f, engine.getFloat(id, "a"), 0f);
        assertEquals(20f, engine.getFloat(id, "b"), 0f);
        assertEquals(3f, engine.getFloat(id, "c"), 0f);
        assertEquals(-14f, engine.getFloat(id, "d"), 0f);
        assertEquals(6f, engine.getFloat(id, "e"), 0f);
        // [abs] runs the Method statement in place and keeps its result under its name
        assertEquals(15f, engine.getFloat(id, "f"), 0f);
        // m is |d| = |-14| = 14.
        assertEquals(14f, engine.getFloat(id, "m"), 0f);
        // an int target keeps its type without truncating, a boolean target takes the literal
        CommandValue[] kept = calls.get("keep");
        assertEquals(CommandValue.TYPE_INT, kept[0].type);
        // n = 7/2 gives 3.5 while n stays TYPE_INT.
        assertEquals(3.5f, kept[0].floatValue, 0f);
        assertEquals(CommandValue.TYPE_BOOLEAN, kept[1].type);
        assertTrue(kept[1].booleanValue);
        assertEquals(CommandValue.TYPE_FLOAT, kept[2].type);
        // argsType: ref passes the variable, boolean/string literals, untyped is an expression
        CommandValue[] typed = calls.get("typed");
        assertTrue(typed[0].booleanValue);
        assertEquals(CommandValue.TYPE_BOOLEAN, typed[1].type);
        assertFalse(typed[1].booleanValue);
        assertEquals("dawn", typed[2].stringValue);
        // a*2 = 14*2 = 28.
        assertEquals(28f, typed[3].floatValue, 0f);
        // After @ the rest of the args, comma included, is one string.
        assertEquals("hello, world", calls.get("literal")[0].stringValue);
    }

    @Test
    public void aFunctionsVarsStartFromTheirDeclaredValueOnEveryCall() {
        // If vars kept their values, the second run would start n at 3.5 and give d = -7. The
        // reset gives -14 and 3.5 again.
        engine.executeFunction(id, "calc", "calc");
        engine.executeFunction(id, "calc", "calc");
        assertEquals(-14f, engine.getFloat(id, "d"), 0f);
        assertEquals(3.5f, calls.get("keep")[0].floatValue, 0f);
    }

    @Test
    public void numericConfigValuesAreNumbersAndPathsStayStrings() {
        HashMap<String, String> config = new HashMap<String, String>();
        // "7" is read as the number 7, so t = 7 + 1 = 8. A path stays a string.
        config.put("tide", "7");
        config.put("tex", "theme/sea.png");
        engine.loadConfig(config);
        engine.executeFunction(id, "flow", "tideUp");
        assertEquals(8f, engine.getFloat(id, "t"), 0f);
        assertEquals(CommandValue.TYPE_STRING, calls.get("conf")[0].type);
        assertEquals("theme/sea.png", calls.get("conf")[0].stringValue);
    }

    @Test
    public void theFirstTrueBranchRunsAndNestedBlocksFollowTheirParent() {
        // 500 takes the nested > 100 branch (3), and 20 gives 2 whatever flag is. 7 with flag
        // false gives 7, and 3 gives 1. -2 gives -1 only when flag is false; otherwise no branch
        // sets out and it stays 0.
        assertEquals(3f, pick(500, false), 0f);
        assertEquals(2f, pick(20, false), 0f);
        assertEquals(2f, pick(20, true), 0f);
        assertEquals(7f, pick(7, false), 0f);
        assertEquals(1f, pick(3, false), 0f);
        assertEquals(-1f, pick(-2, false), 0f);
        assertEquals(0f, pick(-2, true), 0f);
    }

    @Test
    public void unknownVariablesFailAndUnknownFunctionsGiveNothing() {
        // An undeclared name in an expression or condition throws NumberFormatException. As a call
        // argument it throws NullPointerException.
        assertThrows(NumberFormatException.class, () -> engine.executeFunction(id, "flow", "ghostSum"));
        assertThrows(NumberFormatException.class, () -> engine.executeFunction(id, "flow", "ghostTest"));
        assertThrows(NullPointerException.class, () -> engine.executeFunction(id, "flow", "ghostArg"));

        // Unknown functions, models and methods return no value, and their targets are never
        // created.
        assertNull(engine.call(null, "missing", null));
        assertFalse(engine.hasVariable(id, "r"));
        engine.executeFunction(id, "flow", "missing");
        assertFalse(engine.hasVariable(id, "r"));
        assertFalse(engine.hasVariable(id, "m"));
        assertFalse(engine.hasVariable(id, "k"));
        assertNull(engine.call(null, "nothere", null));
        // Both ways of running a function report an unknown name with false.
        assertFalse(engine.executeFunction(id, "flow", "nothere"));
        assertFalse(engine.executeByName(id, "nothere"));
    }
}
