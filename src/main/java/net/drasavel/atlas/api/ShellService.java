/*
 * Looks up an EntityShell by int id and attaches a shell to an entity.
 */
package net.drasavel.atlas.api;

import net.drasavel.atlas.service.shell.EntityShell;

import org.bukkit.entity.Entity;

public interface ShellService {

    EntityShell getEntityShell(int id);

    void addShellToEntity(Entity entity, EntityShell entityShell);

}
