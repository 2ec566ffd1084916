package com.engine.parser.theme;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of theme items (e.g. the "3DSounds" list).
 */
public class CityGroup {

    private String title;
    private String subtitle;
    private final List items = new ArrayList();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public List getItems() {
        return items;
    }
}
