/*
 * Two helper states with integer ids; getStateById maps 1 to WORK and any other id to FREE.
 */
package net.drasavel.atlas.service.atlas.employee;

public enum HelperState {
    FREE(0),
    WORK(1);

    private final int id;

    HelperState(int id) {
        this.id = id;
    }

    public static HelperState getStateById(int id) {
        switch (id) {
            case 1: return WORK;
            default: return FREE;
        }
    }
}
