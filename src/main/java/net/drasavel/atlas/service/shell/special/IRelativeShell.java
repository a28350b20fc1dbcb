/*
 * Gives the per-axis offsets a shell adds to its client position. Each one defaults to zero.
 */
package net.drasavel.atlas.service.shell.special;

public interface IRelativeShell {

    default double getRelativeX() {
        return 0;
    }

    default double getRelativeY() {
        return 0;
    }

    default double getRelativeZ() {
        return 0;
    }

}
