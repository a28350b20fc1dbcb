/*
 * Stand-in for the framework's Holo (outside code that cannot be had): a hologram, floating text
 * that only the clients of the players near it show.
 */
package net.drasavel.bukkit.api.holo;

import net.drasavel.bukkit.api.cliententity.ClientEntity;

public abstract class Holo extends ClientEntity {
}
