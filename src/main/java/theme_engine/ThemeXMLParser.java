/*
 * Turns a theme XML config into a tree of ModelNode objects while registering script globals and
 * functions with the ScriptEngine. parseFile builds the file path, expands includes and hands the
 * stream to parseXml, whose pull loop routes each tag. Tags in the config's model set are
 * instantiated reflectively and become the current node until their end tag; other tags feed the
 * script side, where command tags accumulate in a list that a closing Function hands to the
 * engine. A VirtualRoot pushed at document start gives the first real model a parent and is
 * detached when parsing ends.
 */
package theme_engine;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import theme_engine.model.ModelNode;
import theme_engine.model.VirtualRoot;
import theme_engine.script.CommandParser.BaseCommand;
import theme_engine.script.CommandParser.CommandValue;
import theme_engine.script.ScriptEngine;
import theme_engine.script.translate.ScriptIncluder;

public class ThemeXMLParser extends AbsParserDelegate {
    private static String LOG_TAG = "ThemeXMLParser";

    //==============================================================================================
    // Static Properties
    //==============================================================================================

    private static boolean DEBUG_LOG = false;

    //==============================================================================================
    // Member Fields
    //==============================================================================================

    private ParserConfig parserConfig;

    //==============================================================================================
    // Constructor
    //==============================================================================================

    public ThemeXMLParser(ScriptEngine engine, ParserConfig parserConfig) {
        super(engine);
        this.parserConfig = parserConfig;
    }

    //==============================================================================================
    // Parser API
    //==============================================================================================

    private String resolveClassName(String modelName) {
        // Maps a command tag to the simple class name used to locate its factory;
        // handleStartTagList only asks for tags found in commandTags.
        String className = (String) commandClassNames.get(modelName);
        return className;
    }

    /**
     * Parses a XML into theme model definitions
     *
     * @param inputStream stream to parser
     * @param listener    listener
     * @return modelNode object
     */
    private ModelNode parseXml(InputStream inputStream, ParserListener listener) throws IOException,
            ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        // The stream is decoded as UTF-8.
        parser.setInput(inputStream, "UTF-8");
        int eventType = parser.getEventType();
        // State starts with no current node; the START_DOCUMENT event handled first in the loop
        // installs the virtual root.
        ParseState state = new ParseState(this, null);
        // One command list serves the whole document; it is cleared at each Function start, so it
        // holds the commands of the function being read.
        List<BaseCommand> commands = new ArrayList<BaseCommand>();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT: {
                    pushVirtualRoot(state, listener);
                    break;
                }
                case XmlPullParser.START_TAG: {
                    if (parserConfig.getModelNames().contains(parser.getName())) {
                        pushModel(parser, state, listener);
                    } else {
                        // If the tag is not a model tag, then it must be covered by the
                        // ScriptEngine
                        handleStartTagList(parser, state, commands);
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    if (parserConfig.getModelNames().contains(parser.getName())) {
                        popModel(listener, state);
                    } else {
                        // If the tag is not a model tag, then it must be covered by the
                        // ScriptEngine
                        handleEndFunction(parser, state, commands);
                    }
                    break;
                }
            }
            // Only START_DOCUMENT, START_TAG and END_TAG are acted on; text and other events just
            // advance the parser.
            eventType = parser.next();
        }
        return finishParse(state, listener);
    }

    private ModelNode pushVirtualRoot(ParseState state, ParserListener listener) {
        ModelNode virtualRoot = new VirtualRoot();
        // At document start current is null, so parent becomes null and the virtual root becomes
        // current.
        state.parent = state.current;
        state.current = virtualRoot;
        if (listener != null) {
            listener.onParseStart();
        }
        return virtualRoot;
    }

    private void handleStartTagList(XmlPullParser parser, ParseState state, List<BaseCommand> commands)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        if (commandTags.contains(parser.getName())) {
            // The factory's static create(XmlPullParser, int) receives the list size before the
            // add, which is exactly the index the new command takes; for example a third command
            // gets 2.
            Class<?> clazz = Class.forName("theme_engine.script.CommandParser" + "." + resolveClassName(parser.getName()));
            Method executeMethod = clazz.getMethod("create", XmlPullParser.class, int.class);
            commands.add((BaseCommand) executeMethod.invoke(null, parser, commands.size()));
        } else if (ModelNames.SCRIPT.equals(parser.getName())) {
            // Takes the name of the model enclosing the Script tag, so functions defined inside it
            // are registered under that model's name.
            state.scriptName = state.current.getName();
            if (DEBUG_LOG) {
                Log.d(LOG_TAG, "set model name:" + state.scriptName);
            }
        } else if (ModelNames.GLOBAL_VAR.equals(parser.getName())) {
            String gloabVarName = parser.getAttributeValue(null, ModelNames.ATTR_NAME);
            // The global is built from the type and value attribute strings and stored in the
            // engine as soon as its start tag is read.
            CommandValue value = new CommandValue(parser.getAttributeValue(null, ModelNames.ATTR_TYPE), parser.getAttributeValue(null, ModelNames.ATTR_VALUE));
            if (DEBUG_LOG) {
                Log.d(LOG_TAG, "engine add global " + "(" + "name:" + gloabVarName + " ," + "type:" + parser.getAttributeValue(null, ModelNames.ATTR_TYPE) + " ," + "value:" + parser.getAttributeValue(null, ModelNames.ATTR_VALUE) + ")");
            }
            engine.setGlobal(gloabVarName, value);
        } else if (ModelNames.FUNCTION.equals(parser.getName())) {
            // Drops commands gathered before this Function, such as command tags that sat outside
            // any function.
            commands.clear();

            state.functionAction = parser.getAttributeValue(null, ModelNames.ATTR_ACTION);
            state.functionArgs = parser.getAttributeValue(null, ModelNames.ATTR_ARGS);
        }
    }

    private void pushModel(XmlPullParser parser, ParseState state, ParserListener listener)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Class name is the package prefix plus the tag name; with ThemeBasicRegistry, "Icon"
        // resolves to theme_engine.model.themebasic.Icon, whose create receives the current node
        // as parent.
        Class<?> clazz = Class.forName(parserConfig.getPackagePrefix() + parser.getName());
        Method executeMethod = clazz.getMethod("create", XmlPullParser.class, ModelNode.class);
        ModelNode node = (ModelNode) executeMethod.invoke(null, parser, state.current);
        if (listener != null) {
            listener.onModelCreated(node);
        }
        // Only one parent level is cached here; popModel rebuilds it from the restored node's
        // getParent.
        state.parent = state.current;
        state.current = node;
    }

    private void popModel(ParserListener listener, ParseState state) {
        ModelNode node = state.current;
        if (listener != null) {
            listener.onModelFinished(node);
        }
        // Order matters: current is restored first, then parent is read from that restored node.
        state.current = state.parent;
        state.parent = state.current.getParent();
    }

    private ModelNode finishParse(ParseState state, ParserListener listener) {
        // Once every model tag has closed, current is back at the virtual root and its first child
        // is returned; further top-level models are left out, and an empty child list throws,
        // which parseFile catches and turns into null.
        ModelNode modelNode = (ModelNode) state.current.getChildren().get(0);

        // Clearing the parent keeps the returned tree from linking back to the virtual root.
        modelNode.setParent(null); // delete virtual root

        if (listener != null) {
            listener.onParseEnd();
        }
        return modelNode;

    }

    /**
     * Handles end function tag and hands over commands to {@link ScriptEngine}.
     *
     * @param parser   parser
     * @param commands list of commands
     */
    private void handleEndFunction(XmlPullParser parser, ParseState state, List<BaseCommand> commands) {
        if (ModelNames.FUNCTION.equals(parser.getName())) {
            // The copy matters because the shared list is cleared at the next Function start;
            // registering the live list would empty this function's commands.
            List<BaseCommand> tempCommandsList = new ArrayList<>();
            tempCommandsList.addAll(commands);
            if (DEBUG_LOG) {
                Log.d(LOG_TAG, "engine register " + "(" + "name:" + state.scriptName + " ," + "action:" + state.functionAction + " ," + "command count:" + tempCommandsList.size() + ")");
            }
            // The function is keyed by the enclosing model name from the Script tag, plus this
            // function's action and args attributes.
            engine.defineFunction(state.scriptName, state.functionAction, state.functionArgs, tempCommandsList);
        }
    }

    /**
     * Parses the config file found below the given theme directory.
     *
     * @param themeCode     theme code (name)
     * @param listener      listener for parse
     * @return root model node, or null if the file is missing or cannot be parsed
     */
    public ModelNode parseFile(String themeCode, ParserListener listener) {
        ModelNode node = null;
        // Plain concatenation: config paths begin with a slash, so "themes/blue" becomes
        // "themes/blue/theme/theme_basic_config.xml".
        String path = themeCode + parserConfig.getConfigPath();
        File file = new File(path);
        if (file.exists()) {
            // presence of config file signals to load
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                // Include expansion is resolved against the theme directory before any XML is
                // parsed.
                inputStream = ScriptIncluder.expandIncludes(inputStream, themeCode);
                node = this.parseXml(inputStream, listener);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Null when the config file does not exist or parsing failed.
        return node;
    }
}
