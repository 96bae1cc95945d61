/*
 * Immutable holder of three strings, an id, a name and an icon, set once in the constructor and
 * read through getters.
 */
package com.app.vontillu.model;

public class Offers1 {

    private String id;
    private String name;
    private String icon;

    public Offers1(String id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
