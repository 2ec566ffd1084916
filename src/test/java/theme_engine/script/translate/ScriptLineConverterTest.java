package theme_engine.script.translate;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;

public class ScriptLineConverterTest {

    @Test
    public void scriptLinesBecomeCommandTags() {
        assertEquals("<ExperimentVar name=\"speed\" type=\"int\" value=\"2\"/>",
                ScriptLineConverter.convertLine("var speed = 2"));
        assertEquals("<Command target=\"x\" value=\"x+speed*2\" />",
                ScriptLineConverter.convertLine("x = exp(x + speed * 2)"));
        assertEquals("<IF judge=\"x&gt;3\" />", ScriptLineConverter.convertLine("if (x > 3)"));
        assertEquals("<ELSE/>", ScriptLineConverter.convertLine("else"));
        assertEquals("<ENDIF/>", ScriptLineConverter.convertLine("endif"));
        assertEquals("<Function action=\"onTouch\" args=\"a,b\">",
                ScriptLineConverter.convertLine("function onTouch(a,b)"));
        assertEquals("<ExperimentCallMethod target=\"w\" model=\"earth\" method=\"getWidth\"/>",
                ScriptLineConverter.convertLine("var w = earth.getWidth()"));
        assertEquals("<Return target=\"w\"/>", ScriptLineConverter.convertLine("return w"));
    }

    @Test
    public void inlineScriptIsExpandedAfterItsCdata() {
        String xml = "<Theme><Script><![CDATA[var a = 1;return a]]>\n</Script></Theme>";
        InputStream in = ScriptIncluder.expandIncludes(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "/nonexistent");
        String out = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        assertEquals("<Theme><Script><![CDATA[var a = 1;return a]]>\n"
                + "<ExperimentVar name=\"a\" type=\"int\" value=\"1\"/>\r\n<Return target=\"a\"/>\r\n"
                + "</Script></Theme>", out);
    }
}
