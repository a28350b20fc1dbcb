/*
 * Lists the building categories and the side length of each square footprint, which Build uses
 * both for its scan loops and for spacing its templates.
 */
package net.drasavel.atlas.service.atlas.buildings;

public enum BuildType {

    SMALL_HOME("SMALL_HOME"),
    MEDIUM_HOME("MEDIUM_HOME"), 
    BIG_HOME("BIG_HOME"), 
    BUSINESS("BUSINESS");

    private final String typeName;

    BuildType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * The lookup ignores case; an unknown name makes valueOf throw IllegalArgumentException.
     */
    public static BuildType getOf(String typeName) {
        return BuildType.valueOf(typeName.toUpperCase());
    }

    public int getSize() {
        switch (this) {
            case SMALL_HOME: return 30;
            case MEDIUM_HOME: return 60;
            case BIG_HOME: return 90;
            case BUSINESS: return 60;
        }
        return 30;
    }
}
