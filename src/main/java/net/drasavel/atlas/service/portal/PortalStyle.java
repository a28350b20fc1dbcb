package net.drasavel.atlas.service.portal;

import org.bukkit.inventory.ItemStack;

/**
 * A look of the staging spot a portal trip goes through, bought with gold; a row of the
 * portal styles table.
 */
public class PortalStyle {

    private final int id;
    private final String name;
    private final int price;
    private final ItemStack icon;

    public PortalStyle(int id, String name, int price, ItemStack icon) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public ItemStack getIcon() {
        return icon;
    }
}
