/*
 * Shows one builder helper in the level-up menu. A builder whose state is FREE gets a green pane;
 * a busy builder keeps the red pane. Both show the builder's level. Clicking a free builder starts
 * the house's next level with that builder, then reloads the "atlas.house.level.up" menu. Clicking
 * a busy builder only sends a chat message.
 */
package net.drasavel.atlas.service.atlas.buildings.house.gui.levelup;

import net.drasavel.atlas.service.atlas.buildings.house.House;
import net.drasavel.atlas.service.atlas.employee.Helper;
import net.drasavel.atlas.service.atlas.employee.HelperState;
import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class GuiItemHouseLevelUpBuilder extends GuiItem {

    private final Helper builder;
    private final House house;

    public GuiItemHouseLevelUpBuilder(IndividualGuiMenu individualGuiMenu, int x, int y, Helper builder, House house) {
        super(individualGuiMenu, x, y, Material.RED_STAINED_GLASS_PANE);
        // State is read here only to pick the look; click reads it again, so a click always acts
        // on the builder's current state, not the state when the item was drawn.
        if (builder.getState() == HelperState.FREE) {
            setItem(new ItemStack(Material.GREEN_STAINED_GLASS_PANE));
            setText(
                    Message.getTranslation(
                            "atlas.house.level_up.builder_free",
                            getSession().getLang(),
                            "{lvl}",
                            String.valueOf(builder.getLevel())
                    )
            );
        } else {
            setText(
                    Message.getTranslation(
                            "atlas.house.level_up.builder_work",
                            getSession().getLang(),
                            "{lvl}",
                            String.valueOf(builder.getLevel())
                    )
            );
        }
        this.builder = builder;
        this.house = house;
    }

    @Override
    public void click(InventoryClickEvent event) {
        if (builder.getState() == HelperState.FREE) {
            house.startBuildNewLevel(builder);
            // The reload rebuilds the menu so this builder's pane turns red and shows its new busy
            // state.
            guiService.reloadGui(getSession(), "atlas.house.level.up");
        } else {
            getSession().sendTranslation("atlas.house.chat.level_up.builder_work", "{lvl}", String.valueOf(builder.getLevel()));
        }
    }
}
