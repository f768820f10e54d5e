/*
 * Immutable value for one bundled mod; the constructor fixes all six fields and the getters expose
 * them.
 */
package com.obvilor.infestion.mod.model;

/**
 * One bundled mod: its name and picture for the list, its description for the detail screen, and
 * its type ("MAPA" or "MCPACK") and file name for the install.
 */
public class Mod {
    private final String name;
    /**
     * A drawable resource id, passed by ModAdapter to setImageResource.
     */
    private final int picture;
    private final String description;
    private final String type;
    private final String map;
    private final boolean premium;

    /**
     * Arguments are stored as given, with no check on any of them.
     */
    public Mod(String name, int picture, String description, String type, String map, boolean premium) {
        this.name = name;
        this.picture = picture;
        this.description = description;
        this.type = type;
        this.map = map;
        this.premium = premium;
    }

    public String getName() {
        return name;
    }

    public int getPicture() {
        return picture;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getMap() {
        return map;
    }

    public boolean isPremium() {
        return premium;
    }
}
