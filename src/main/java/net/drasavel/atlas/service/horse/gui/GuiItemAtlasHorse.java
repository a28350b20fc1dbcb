/*
 * A menu slot, shown as golden horse armour, stands for one horse the player already owns. Its
 * text is filled from the horse's name and lore, translated into the session's language, and from
 * its stats. A click hands the horse to the horse service singleton.
 */
package net.drasavel.atlas.service.horse.gui;

import net.drasavel.atlas.service.horse.AtlasHorse;
import net.drasavel.atlas.service.horse.AtlasHorseService;
import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GuiItemAtlasHorse extends GuiItem {

    /**
     * The horse this slot stands for. The click handler passes it to the service, either whole or
     * by its id.
     */
    private final AtlasHorse atlasHorse;

    public GuiItemAtlasHorse(IndividualGuiMenu individualGuiMenu, int x, int y, AtlasHorse atlasHorse) {
        super(individualGuiMenu, x, y, Material.GOLDEN_HORSE_ARMOR);

        this.atlasHorse = atlasHorse;

        // The divisions are integer divisions. For example, a strong of 250 shows as "2" and a
        // speed of 35 shows as "3".
        setText("atlas.Atlashorse.item",
                new String[]{
                        "{name}", Message.getTranslation(atlasHorse.getName(), getSession().getLang()),
                        "{lore}", Message.getTranslation(atlasHorse.getLore(), getSession().getLang()),
                        "{strong}", String.valueOf(atlasHorse.getStrong() / 100),
                        "{health}", String.valueOf(atlasHorse.getHealth()),
                        "{speed}", String.valueOf(atlasHorse.getSpeed() / 10)}

        );
    }

    @Override
    public void click(InventoryClickEvent event) {
        // The two checks are separate, so a click that Bukkit reports as neither left nor right,
        // such as a middle click, does nothing.
        if (event.isLeftClick()) {
            AtlasHorseService.getInstance().useAtlasHorse(getSession(), atlasHorse);

        }
        if (event.isRightClick()) {
            // Removal goes by the horse's id, while use goes by the horse object.
            AtlasHorseService.getInstance().removeAtlasHorse(getSession(), atlasHorse.getId());
        }

    }


}
