/*
 * A variant of the block shell for a skull item, set 0.08 lower than a block (offset -1.42 instead
 * of -1.34).
 */
package net.drasavel.atlas.service.shell.special;

import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

public class HeadShell extends BlockShell {

    public HeadShell(LivingEntity entity, String holoName, ItemStack skull) {
        super(entity, holoName, skull);
    }

    @Override
    public double getRelativeY() {
        return -1.42;
    }
}
