/*
 * Each menu entry stands for one horse the player already owns. The constructor fills the template
 * with the horse's translated name, lore and stats, and a click asks HorseService to use that
 * horse for the session.
 */
package net.drasavel.atlas.service.horse.gui;

import net.drasavel.atlas.service.horse.Horse;
import net.drasavel.atlas.service.horse.HorseService;
import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GuiItemHorse extends GuiItem {

    private final Horse horse;

    public GuiItemHorse(IndividualGuiMenu gui, int x, int y, Horse horse) {
        super(gui, x, y, Material.GOLDEN_HORSE_ARMOR);
        this.horse = horse;
        // The same scaling as the shop entry applies: strong/100.0 and speed/10.0, so 120 and 42
        // show as "1.2" and "4.2".
        setText("atlas.horse.item", "{name}", Message.getTranslation(horse.getName(), getSession().getLang()),
                "{lore}", Message.getTranslation(horse.getLore(), getSession().getLang()), "{strong}",
                String.valueOf(horse.getStrong() / 100.0), "{health}", String.valueOf(horse.getHealth()), "{speed}",
                String.valueOf(horse.getSpeed() / 10.0));
    }

    @Override
    public void click(InventoryClickEvent e) {
        // Every click type, left or right, leads to the same use action.
        HorseService.getInstance().useHorse(getSession(), horse);
    }
}
