/*
 * Stand-in for the framework's IndividualGuiItem (outside code that cannot be had): an item of the
 * second GUI API at (x 1..9, y 1..rows); its click comes as a MyInventoryClickEvent.
 */
package net.drasavel.bukkit.service.gamesystems.guisystem.item;

import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.guisystem.IndividualGui;
import net.drasavel.bukkit.service.gamesystems.guisystem.MyInventoryClickEvent;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public abstract class IndividualGuiItem extends GuiItem {

    public IndividualGuiItem(IndividualGui gui, int x, int y, Material material) {
        super(gui, x, y, material);
    }

    public IndividualGuiItem(IndividualGui gui, int x, int y, ItemStack item) {
        super(gui, x, y, item.getType());
        setItem(item);
    }

    public IndividualGuiItem(IndividualGui gui, int x, int y, Material material, String textKey) {
        super(gui, x, y, material, textKey);
    }

    public abstract void click(MyInventoryClickEvent event);

    @Override
    public final void click(InventoryClickEvent event) {
        click(new MyInventoryClickEvent(getSession()));
    }

    public void setTextByKey(String key, String... replaced) {
        setText(key, replaced);
    }
}
