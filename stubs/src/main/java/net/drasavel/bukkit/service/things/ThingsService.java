/*
 * Stand-in for the framework's ThingsService (outside code that cannot be had): named items
 * ("things") from LibsPlugin's things.yml, "name: MATERIAL:amount".
 */
package net.drasavel.bukkit.service.things;

import net.drasavel.bukkit.api.BukkitConfigurableService;

import org.bukkit.inventory.ItemStack;
import org.springframework.stereotype.Service;

@Service
public class ThingsService extends BukkitConfigurableService {

    private static ThingsService instance;

    public ThingsService() {
        instance = this;
    }

    public static ThingsService getInstance() {
        return instance;
    }

    @Override
    public String getConfigName() {
        return "things";
    }

    /** The thing of that name; null when there is none. */
    public Thing getThing(String name) {
        ItemStack item = config.getItemStack(name);
        return item == null ? null : new Thing(item);
    }

    @Override
    public void afterConfigReload() {
    }

    /** A named item. */
    public static class Thing {

        private final ItemStack item;

        Thing(ItemStack item) {
            this.item = item;
        }

        /** A new copy of the item. */
        public ItemStack createItemStack() {
            return item.clone();
        }
    }
}
