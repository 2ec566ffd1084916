package com.engine.parser.theme;

/**
 * Entry naming a resource of the theme's own package ("@drawable/x", "drawable/x" or a value).
 */
public class ResourceReference extends ResourceEntry {

    public String resourceRef;

    public ResourceReference(String key, String resourceRef) {
        super(key);
        this.resourceRef = resourceRef;
    }

    /** The reference as "type/name" ("@drawable/x" becomes "drawable/x"), or the value as given. */
    public String getDrawablePath() {
        if (resourceRef != null && resourceRef.startsWith("@")) {
            return resourceRef.substring(1);
        }
        return resourceRef;
    }
}
