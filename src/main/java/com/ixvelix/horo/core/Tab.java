package com.ixvelix.horo.core;

import java.util.Locale;

/** A day tab of the reading screen; its slug is its name in lower case. */
public class Tab {
    public enum Name {
        YESTERDAY,
        TODAY,
        TOMORROW
    }

    private final Name name;

    public Tab(Name name) {
        this.name = name;
    }

    public Name getName() {
        return name;
    }

    public String getSlug() {
        return name.toString().toLowerCase(Locale.US);
    }

    public static Tab getTabByNameString(String slug) {
        for (Name name : Name.values()) {
            Tab tab = new Tab(name);
            if (tab.getSlug().equals(slug)) return tab;
        }
        return null;
    }
}
