/*
 * Builds the four-row level-up menu. It takes the session's helpers from HelperService by session
 * id and keeps those whose class is named builder. Each one gets a builder item bound to the house
 * in "house.level_up" metadata, which GuiItemHouseLevelUp stores before opening this menu. The
 * menu also adds an item that opens the "atlas.house.need.blocks" menu, a chest item that opens
 * the inventory in "atlas-home-chest" metadata, and a help item.
 */
package net.drasavel.atlas.service.atlas.buildings.house.gui.levelup;

import java.util.List;
import java.util.stream.Collectors;

import net.drasavel.atlas.service.atlas.buildings.house.House;
import net.drasavel.atlas.service.atlas.employee.Helper;
import net.drasavel.atlas.service.atlas.employee.HelperPlayer;
import net.drasavel.atlas.service.atlas.employee.HelperService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemHelp;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemOpenGui;
import net.drasavel.core.api.Message;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class IndividualGuiMenuHouseLevelUp extends IndividualGuiMenu {


    public IndividualGuiMenuHouseLevelUp(String key, Session session) {

        super(key, session, 4, Message.getTranslation("atlas.house.level_up.builders.title", session.getLang()));

        int x = 2;
        int y = 2;

        final HelperPlayer helperPlayer = HelperService.getInstance().getHelperPlayer(session.getId());

        // The match compares the lowercased simple class name, so a class named Builder or BUILDER
        // passes; a subclass with any other name does not.
        final List<Helper> builders = helperPlayer.getHelpers()
                .values()
                .stream()
                .filter(helper -> helper.getClass().getSimpleName().toLowerCase().equals("builder"))
                .collect(Collectors.toList());

        // Builders fill row 2 from column 2 to the right, and y never changes; three builders land
        // at x=2, 3 and 4.
        for (Helper builder : builders) {
            addItem(new GuiItemHouseLevelUpBuilder(this, x, y, builder, session.getMetadata("house.level_up")));
            x++;
        }

        addItem(new GuiItemOpenGui(this, 4, 3, Material.ENDER_CHEST, Message.getTranslation("atlas.house.level_up.need_blocks.show", session.getLang()), "atlas.house.need.blocks"));

        final Inventory chest = session.getMetadata("atlas-home-chest");
        System.out.println("chest: "+ chest);
        // The anonymous item keeps the chest read when the menu was built, so each click opens
        // that same Inventory object.
        addItem(new GuiItem(this, 6, 3, Material.CHEST, Message.getTranslation("atlas.house.level_up.inventory", session.getLang())) {
            @Override
            public void click(InventoryClickEvent event) {
                getPlayer().openInventory(chest);
            }
        });

        addItem(new GuiItemHelp(this));


    }

}
