/*
 * Two guild constants, CITIZEN and BANDIT, with ordinals 0 and 1.
 */
package net.drasavel.atlas.architecture.guild;

public enum Guild {
    CITIZEN,
    BANDIT
}
