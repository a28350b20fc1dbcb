/*
 * Shows a living entity as an invisible, gravity-free armor stand set below the entity, so only
 * the helmet item shows as a block. Subclasses tune the drop through getRelativeY, which
 * getClientEntityLocation adds to the base position.
 */
package net.drasavel.atlas.service.shell.special;

import net.drasavel.atlas.service.shell.EntityShellLiving;
import net.drasavel.bukkit.util.NMS;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class BlockShell extends EntityShellLiving implements IRelativeShell {

    public BlockShell(LivingEntity entity, String holoName, ItemStack block) {
        super(entity, EntityType.ARMOR_STAND, holoName);
        // The helmet is set on the real entity's equipment, not on the armor stand.
        entity.getEquipment().setHelmet(block);
        getClientEntity().setGravity(false);
        // Both the client armor stand and the real entity are hidden in two ways: by an endless
        // invisibility effect and by the NMS invisible flag.
        getClientEntity().addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 1, true), true);
        entity.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 1, true), true);

        NMS.getManager().setInvisible(getClientEntity(), true);
        NMS.getManager().setInvisible(entity, true);
    }

    @Override
    public ArmorStand getClientEntity() {
        return (ArmorStand) super.getClientEntity();
    }

    @Override
    public Location getClientEntityLocation() {
        // For example, a base location at y 64.0 gives a client position at y 62.66 here, or 62.58
        // for the head variant.
        return super.getClientEntityLocation().add(0.0, getRelativeY(), 0.0);
    }

    @Override
    public double getRelativeY() {
        return -1.34;
    }
}
