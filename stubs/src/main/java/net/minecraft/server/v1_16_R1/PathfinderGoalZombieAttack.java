/*
 * Stand-in for the Minecraft server's NMS PathfinderGoalZombieAttack (host, not rebuilt): the
 * zombie walks to its living goal target (in its world, not a creative or spectator player) and
 * hits it, at most once a second, when within reach: 3 damage through the server's damage path
 * (the damage event, the damage, the death).
 */
package net.minecraft.server.v1_16_R1;

import java.util.EnumSet;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.craftbukkit.v1_16_R1.CraftServer;
import org.bukkit.entity.Player;

public class PathfinderGoalZombieAttack extends PathfinderGoal {

    private final EntityZombie zombie;
    private final double speed;
    private int cooldown;

    /** The stand-in keeps chasing while the target is valid, so the memory flag changes nothing. */
    public PathfinderGoalZombieAttack(EntityZombie zombie, double speed, boolean longMemory) {
        this.zombie = zombie;
        this.speed = speed;
        a(EnumSet.of(Type.MOVE, Type.LOOK));
    }

    @Override
    public boolean a() {
        EntityLiving target = zombie.getGoalTarget();
        return target != null && target.isAlive() && target.bukkit.getWorld() == zombie.bukkit.getWorld()
                && !(target.bukkit instanceof Player && (((Player) target.bukkit).getGameMode() == GameMode.CREATIVE || ((Player) target.bukkit).getGameMode() == GameMode.SPECTATOR));
    }

    @Override
    public void c() {
        cooldown = 0;
    }

    @Override
    public void d() {
        zombie.getNavigation().o();
    }

    @Override
    public void e() {
        EntityLiving target = zombie.getGoalTarget();
        cooldown = Math.max(cooldown - 1, 0);
        if (zombie.h(target) > 2.04) {
            zombie.getNavigation().a(target.locX(), target.locY(), target.locZ(), speed);
        } else {
            zombie.getNavigation().o();
            if (cooldown == 0) {
                cooldown = 20;
                ((CraftServer) Bukkit.getServer()).attack(zombie.bukkit, target.bukkit, 3);
            }
        }
    }
}
