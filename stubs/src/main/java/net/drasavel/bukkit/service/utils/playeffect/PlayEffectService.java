/*
 * Stand-in for the framework's PlayEffectService (outside code that cannot be had): visual effects
 * around players.
 */
package net.drasavel.bukkit.service.utils.playeffect;

import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.springframework.stereotype.Service;

@Service
public class PlayEffectService {

    /** Fireworks at the player: the given number of firework sparks. */
    public void spawnFW(Player player, int count) {
        player.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, player.getLocation(), count);
    }
}
