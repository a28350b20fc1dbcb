/*
 * Turns a living entity into a builder that looks like a player. The constructor picks its
 * main-hand item from the winterVersion flag and adds it to the builder collection in MobsService.
 * It also stops the entity from picking up items. On death it leaves that collection, drops a
 * present when the winter flag is set, and may drop a stick.
 */
package net.drasavel.atlas.service.npc.mobs.shells;

import net.drasavel.atlas.service.npc.mobs.MobsService;
import net.drasavel.atlas.service.shell.PlayerShell;
import net.drasavel.bukkit.service.things.ThingsService;
import net.drasavel.bukkit.util.ItemStackUtils;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Skin;
import net.drasavel.core.api.SkinService;
import net.drasavel.core.util.RandomUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

public class BuilderShell extends PlayerShell {

    private final MobsService mobsService;
    private final ThingsService thingsService;
    private final boolean winterVersion;

    public BuilderShell(LivingEntity entity, MobsService mobsService, ThingsService thingsService, SkinService skinService) {
        super(entity, "lang:entity_builder", mobsService.getGuardsSkin());
        this.mobsService = mobsService;
        this.thingsService = thingsService;

        // The flag is assigned false here, so the constructor equips the iron axe and onDeath
        // skips the present.
        this.winterVersion = false;

        if (winterVersion) {
            // The skin lookup runs through AsyncScheduler, and the skull built from the skin value
            // is put in the main hand inside that task, not before the constructor returns.
            AsyncScheduler.run(() -> {
                Skin skin = skinService.getSkin("WinterSkinUser");
                ItemStack hand = ItemStackUtils.createSkinSkullByValue(skin.getValue());
                entity.getEquipment().setItemInMainHand(hand);
            });
        } else {
            entity.getEquipment().setItemInMainHand(new ItemStack(MaterialUtils.getMaterial("IRON_AXE")));
        }

        mobsService.getBuilders().add(this);
        entity.setCanPickupItems(false);
    }

    @Override
    public void onDeath(EntityDeathEvent event) {
        super.onDeath(event);
        // Removal comes right after the base death handling, so the builder collection stops
        // holding this shell before any items drop.
        mobsService.getBuilders().remove(this);
        if (winterVersion) {
            event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), thingsService.getThing("present").createItemStack());
        }
        // Rolls of 50 or higher pass, so with bounds 1 to 100 about half of builder deaths drop a
        // stick.
        if (RandomUtils.randInt(1, 100) >= 50)
            event.getEntity().getWorld().dropItem(event.getEntity().getLocation(), new ItemStack(MaterialUtils.getMaterial("STICK")));
    }

    @Override
    public Zombie getBaseEntity() {
        // The cast assumes the wrapped entity is a Zombie; any other type throws
        // ClassCastException.
        return (Zombie) super.getBaseEntity();
    }

    public boolean isWinterVersion() {
        return winterVersion;
    }
}
