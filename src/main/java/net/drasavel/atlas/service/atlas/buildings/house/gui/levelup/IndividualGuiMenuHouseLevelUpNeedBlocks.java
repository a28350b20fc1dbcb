/*
 * Builds a six-row menu that places one display item per needed material. Items go on a grid from
 * (1,1), and each item's click handler does nothing. A back item returns to
 * "atlas.house.level.up".
 */
package net.drasavel.atlas.service.atlas.buildings.house.gui.levelup;

import net.drasavel.atlas.service.atlas.buildings.house.House;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemBack;
import net.drasavel.core.api.Message;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Lists each block the house still needs, with the amount as the item text. The house comes from
 * "house.level_up" metadata.
 */
public class IndividualGuiMenuHouseLevelUpNeedBlocks extends IndividualGuiMenu {


    public IndividualGuiMenuHouseLevelUpNeedBlocks(String key, Session session) {

        super(key, session, 6, Message.getTranslation("atlas.house.level_up.need_blocks.title", session.getLang()));

        House house = session.getMetadata("house.level_up");

        int x = 1;
        int y = 1;

        // Slot order follows the map's key iteration order, and the amount is looked up again for
        // each key.
        for (Material material : house.getNeedBlocks().keySet()) {

            addItem(
                    new ItemStack(material),
                    x,
                    y,
                    Message.getTranslation(
                            "build.need_resource",
                            session.getLang(),
                            "{amount}",
                            String.valueOf(house.getNeedBlocks().get(material))
                    ),
                    (event) -> {

                    }
            );

            // After column 9 the next item wraps to column 1 of the next row, so the 10th material
            // goes to (1,2).
            if (x == 9) {
                x = 1;
                y++;
            } else {
                x++;
            }
        }

        addItem(new GuiItemBack(this, "atlas.house.level.up"));
    }
}
