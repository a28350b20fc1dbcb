/*
 * Builds the brick item in the house menu. It shows the current and next level, or a max-level
 * text once the level has reached the max. On click it registers the need-blocks menu. Below the
 * max, it stores the house under "house.level_up" and opens "atlas.house.level.up". At the max, it
 * sends a chat message with both levels.
 */
package net.drasavel.atlas.service.atlas.buildings.house.gui.menu;

import net.drasavel.atlas.service.atlas.buildings.house.House;
import net.drasavel.atlas.service.atlas.buildings.house.gui.levelup.IndividualGuiMenuHouseLevelUpNeedBlocks;
import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GuiItemHouseLevelUp extends GuiItem {

    private final House house;

    public GuiItemHouseLevelUp(IndividualGuiMenu individualGuiMenu, int x, int y, House house) {
        super(individualGuiMenu, x, y, Material.BRICK);

        // With level 2 and max 5 the text shows 2 and 3; at level 5 the max text shows 5 instead.
        if (house.getLevel() < house.getMaxLevel()) {
            setText(Message.getTranslation(
                    "atlas.house.level_up",
                    getSession().getLang(),
                    "{lvl}",
                    String.valueOf(house.getLevel()),
                    "{newLvl}",
                    String.valueOf(house.getLevel() + 1)
            ));
        } else {
            setText(Message.getTranslation(
                    "atlas.house.level_up_max",
                    getSession().getLang(),
                    "{lvl}",
                    String.valueOf(house.getLevel())
            ));
        }

        this.house = house;
    }

    @Override
    public void click(InventoryClickEvent event) {
        // The need-blocks menu is registered before the level-up menu opens, so that menu's button
        // to "atlas.house.need.blocks" has a registered target.
        guiService.registerGui("atlas.house.need.blocks", IndividualGuiMenuHouseLevelUpNeedBlocks::new);
        if (house.getLevel() < house.getMaxLevel()) {
            // The metadata must be stored before openGui, because the level-up menu and the
            // need-blocks menu both read "house.level_up" when they are built.
            getSession().setMetadata("house.level_up", house);
            guiService.openGui(getSession(), "atlas.house.level.up");
        } else {
            getSession().sendTranslation(
                    "atlas.house.chat.level_up_max",
                    "{lvl}",
                    String.valueOf(house.getLevel()),
                    "{maxLvl}",
                    String.valueOf(house.getMaxLevel())
            );
        }
    }
}
