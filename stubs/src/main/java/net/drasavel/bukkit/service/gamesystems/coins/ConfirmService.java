/*
 * Stand-in for the framework's confirmation service (outside code that cannot be had): asks a
 * question with a yes/no menu (the question is its title) and passes the answer on.
 */
package net.drasavel.bukkit.service.gamesystems.coins;

import java.util.function.Consumer;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class ConfirmService {

    public void confirm(Session session, String text, Consumer<Boolean> answer) {
        IndividualGuiMenu menu = new IndividualGuiMenu("confirm", session, 3, text);
        menu.addItem(new ItemStack(Material.LIME_STAINED_GLASS_PANE), 3, 2, "confirm.yes", event -> {
            session.getPlayer().closeInventory();
            answer.accept(true);
        });
        menu.addItem(new ItemStack(Material.RED_STAINED_GLASS_PANE), 7, 2, "confirm.no", event -> {
            session.getPlayer().closeInventory();
            answer.accept(false);
        });
        menu.open();
    }
}
