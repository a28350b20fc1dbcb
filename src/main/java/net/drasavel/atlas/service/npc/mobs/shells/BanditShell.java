/*
 * Turns a living entity into a bandit that looks like a player, using the bandit skin and a
 * translated name key. The constructor gives it an iron sword, adds it to the bandit collection in
 * MobsService and stops it from picking up items. On death it leaves that collection and may drop
 * a stick.
 */
package net.drasavel.atlas.service.npc.mobs.shells;

import net.drasavel.atlas.service.npc.mobs.MobsService;
import net.drasavel.atlas.service.shell.PlayerShell;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.core.api.SkinService;
import net.drasavel.core.util.RandomUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

public class BanditShell extends PlayerShell {

    private final MobsService mobsService;

    public BanditShell(LivingEntity entity, MobsService mobsService, SkinService skinService) {
        super(entity, "lang:entity_bandit", mobsService.getBanditSkin());
        this.mobsService = mobsService;
        entity.getEquipment().setItemInMainHand(new ItemStack(MaterialUtils.getMaterial("IRON_SWORD")));
        mobsService.getBandits().add(this);
        entity.setCanPickupItems(false);
    }

    @Override
    public void onDeath(EntityDeathEvent event) {
        super.onDeath(event);
        mobsService.getBandits().remove(this);
        // Rolls of 50 or higher pass, so with bounds 1 to 100 about half of deaths drop a stick.
        if (RandomUtils.randInt(1, 100) >= 50)
            event.getEntity().getWorld().dropItem(event.getEntity().getLocation(), new ItemStack(MaterialUtils.getMaterial("STICK")));
    }

    @Override
    public Zombie getBaseEntity() {
        // The cast assumes the wrapped entity is a Zombie; any other entity type throws
        // ClassCastException here.
        return (Zombie) super.getBaseEntity();
    }
}
