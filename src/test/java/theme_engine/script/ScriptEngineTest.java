package theme_engine.script;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import theme_engine.ThemeFiles;
import theme_engine.script.CommandParser.CommandValue;

@RunWith(RobolectricTestRunner.class)
public class ScriptEngineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A float[] value is comma separated. "half" has a single element, to show that a one-item
     * array is still read by index.
     */
    static final String THEME = "<Theme name=\"night\">\n"
            + "  <ElementEffectCore name=\"logic\">\n"
            + "    <GlobalVar name=\"levels\" type=\"float[]\" value=\"0.5,1.5,2.5\"/>\n"
            + "    <GlobalVar name=\"half\" type=\"float[]\" value=\"0.5\"/>\n"
            + "    <Script name=\"logic.lua\"/>\n"
            + "  </ElementEffectCore>\n"
            + "</Theme>\n";

    static final String SCRIPT = "function area(w, h);\n"
            + "var a = exp(w * h);\n"
            + "return a;\n"
            + "endfunction;\n"
            + "function grade(score);\n"
            + "if (score > 90);\n"
            + "var g = @gold;\n"
            + "else if (score > 50);\n"
            + "var g = @silver;\n"
            + "else;\n"
            + "var g = @none;\n"
            + "endif;\n"
            + "return g;\n"
            + "endfunction;\n"
            + "function update();\n"
            + "var side = 30;\n"
            + "var size = area(side, 2.5);\n"
            + "var medal = grade(size);\n"
            + "var level = ThemeCommonUtils.getFloatFromArray(levels, 1);\n"
            + "var h = ThemeCommonUtils.getFloatFromArray(half, 0);\n"
            + "var offset = -3;\n"
            + "var dist = Math.abs(offset);\n"
            + "var mode = @night;\n"
            + "var dark = false;\n"
            + "if (skin == mode);\n"
            + "var dark = true;\n"
            + "endif;\n"
            + "Report.put(size, medal, level, dist, dark);\n"
            + "endfunction\n";

    /** Records what the script hands to a registered function. */
    static class Report implements ScriptFunction {
        final List<CommandValue> values = new ArrayList<CommandValue>();

        @Override
        public CommandValue invoke(String name, CommandValue... args) {
            // Only "put" is recorded, and every call returns no value to the script.
            if ("put".equals(name)) {
                for (CommandValue arg : args) {
                    values.add(arg);
                }
            }
            return null;
        }
    }

    @Test
    public void scriptRunsFunctionsBranchesAndRegisteredCalls() throws Exception {
        ScriptEngine engine = new ScriptEngine();
        ThemeFiles.parse(engine, folder.getRoot(), THEME, "logic.lua", SCRIPT);
        Report report = new Report();
        engine.getRegistry().register("Report", report);
        HashMap<String, String> config = new HashMap<String, String>();
        config.put("skin", "night");
        // skin comes from the config as "night". The script compares it with mode = @night, so
        // dark becomes true.
        engine.loadConfig(config);

        int id = engine.createExecutor();
        engine.executeFunction(id, "logic", "update");

        // area(30, 2.5) = 75. grade(75) takes the > 50 branch, silver. levels[1] = 1.5, half[0] =
        // 0.5 and |-3| = 3.
        assertEquals(75f, engine.getFloat(id, "size"), 0f);
        assertEquals(0.5f, engine.getFloat(id, "h"), 0f);
        // Report.put is given five arguments, so five values in call order.
        assertEquals(5, report.values.size());
        assertEquals(75f, report.values.get(0).floatValue, 0f);
        assertEquals("silver", report.values.get(1).stringValue);
        assertEquals(1.5f, report.values.get(2).floatValue, 0f);
        assertEquals(3f, report.values.get(3).floatValue, 0f);
        assertEquals(true, report.values.get(4).booleanValue);
    }
}
