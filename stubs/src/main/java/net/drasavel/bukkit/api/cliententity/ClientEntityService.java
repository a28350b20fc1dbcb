/*
 * Stand-in for the framework's ClientEntityService (outside code that cannot be had): the client
 * entities (NPCs, holograms) shown to the players near them while registered.
 */
package net.drasavel.bukkit.api.cliententity;

public interface ClientEntityService {

    void registerClientEntity(ClientEntity entity);

    /** Hides it from everyone; null is ignored. */
    void unregisterClientEntity(ClientEntity entity);
}
