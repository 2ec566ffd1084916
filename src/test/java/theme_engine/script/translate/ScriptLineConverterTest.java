package theme_engine.script.translate;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScriptLineConverterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void scriptLinesBecomeCommandTags() {
        // An integer literal declares type int. An untyped copy of another var gets type "".
        assertEquals("<ExperimentVar name=\"speed\" type=\"int\" value=\"2\"/>",
                ScriptLineConverter.convertLine("var speed = 2"));
        // exp(...) becomes the expression with its spaces removed.
        assertEquals("<Command target=\"x\" value=\"x+speed*2\" />",
                ScriptLineConverter.convertLine("x = exp(x + speed * 2)"));
        // Comparison operators are escaped for an XML attribute.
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
        // Inline script needs no files, so the root path is never read.
        InputStream in = ScriptIncluder.expandIncludes(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "/nonexistent");
        String out = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        // Converted tags follow the CDATA's closing, each ending in "\r\n". The CDATA text itself
        // is left in place.
        assertEquals("<Theme><Script><![CDATA[var a = 1;return a]]>\n"
                + "<ExperimentVar name=\"a\" type=\"int\" value=\"1\"/>\r\n<Return target=\"a\"/>\r\n"
                + "</Script></Theme>", out);
    }

    @Test
    public void callsBranchesAndDeclarationsBecomeTheirTags() {
        assertEquals("<ELSEIF judge=\"v==7\" />", ScriptLineConverter.convertLine("else if (v == 7)"));
        // comparisons holding "=" are conditions, not assignments
        assertEquals("<IF judge=\"x&gt;=3\" />", ScriptLineConverter.convertLine("if (x >= 3)"));
        // "=<" is kept as written, with only "<" escaped.
        assertEquals("<ELSEIF judge=\"x=&lt;0\" />", ScriptLineConverter.convertLine("else if (x =< 0)"));
        assertEquals("<CallFunc target=\"size\" method=\"area\" args=\"side, 2.5\"/>",
                ScriptLineConverter.convertLine("var size = area(side, 2.5)"));
        assertEquals("<CallFunc target=\"\" method=\"reset\" args=\"\"/>", ScriptLineConverter.convertLine("reset()"));
        // A call without a target leaves a double space after the tag name.
        assertEquals("<ExperimentCallMethod  model=\"Report\" method=\"put\" args=\"a, b\"/>",
                ScriptLineConverter.convertLine("Report.put(a, b)"));
        assertEquals("<GlobalVar name=\"limit\" type=\"int\" value=\"10\"/>",
                ScriptLineConverter.convertLine("gvar limit = 10"));
        assertEquals("<ExperimentVar name=\"g\" type=\"string\" value=\"@gold\"/>",
                ScriptLineConverter.convertLine("var g = @gold"));
        assertEquals("<ExperimentVar name=\"b\" type=\"\" value=\"a\"/>", ScriptLineConverter.convertLine("var b = a"));
        // Comment lines convert to nothing.
        assertEquals("", ScriptLineConverter.convertLine("// speed in px"));
        assertEquals("</Function>", ScriptLineConverter.convertLine("endfunction"));
        // a name made with "new" is called through modelRef afterwards
        assertEquals("<ExperimentCallMethod target=\"clock\" model=\"ObjectFactory\" method=\"Timer\" args=\"5\"/>",
                ScriptLineConverter.convertLine("var clock = new Timer(5)"));
        assertEquals("<ExperimentCallMethod  modelRef=\"clock\" method=\"start\"/>",
                ScriptLineConverter.convertLine("clock.start()"));
        assertEquals("<ExperimentCallMethod target=\"t\" modelRef=\"clock\" method=\"elapsed\"/>",
                ScriptLineConverter.convertLine("var t = clock.elapsed()"));
    }

    @Test
    public void scriptFilesOutsideTheThemeFolderAreNotIncluded() throws Exception {
        File root = folder.newFolder("pkg");
        new File(root, "theme").mkdirs();
        Files.write(new File(root, "theme/ok.lua").toPath(), "return a".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder.getRoot(), "evil.lua").toPath(), "var x = 1".getBytes(StandardCharsets.UTF_8));
        // A name whose path leads out of root/theme adds nothing, though its tag stays. ok.lua is
        // expanded right after its own tag.
        String xml = "<Theme><Script name=\"../../evil.lua\"/>\n<Script name=\"ok.lua\"/>\n</Theme>";
        InputStream in = ScriptIncluder.expandIncludes(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), root.getPath());
        String out = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        assertEquals("<Theme><Script name=\"../../evil.lua\"/>\n<Script name=\"ok.lua\"/>\n"
                + "<Return target=\"a\"/>\r\n</Theme>", out);
    }
}
