/*
 * Stand-in for the Minecraft server's NMS EntityHuman (host, not rebuilt): the server side of an
 * online player, as mobs see it (Entity.of); it lives while the player is online.
 */
package net.minecraft.server.v1_16_R1;

import org.bukkit.entity.Player;

public class EntityHuman extends EntityLiving {

    EntityHuman(World world, Player player) {
        super(world);
        bukkit = player;
    }

    @Override
    public boolean isAlive() {
        return ((Player) bukkit).isOnline();
    }
}
