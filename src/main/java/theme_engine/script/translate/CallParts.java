/*
 * Holds the object prefix, method name and argument text that parseCall splits out of one call.
 */
package theme_engine.script.translate;

class CallParts
{
    public String modelName;

    public String methodName;

    public String args;
}
