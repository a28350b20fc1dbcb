/*
 * Lists the portals the player has opened as teleport buttons in a six-row menu, filtered by
 * distance. Row 1 holds a help item and, at (5,1), a button that opens the ChoosePortals style
 * picker. Portal buttons fill columns 2 to 9 from row 2 down. With no opened portals, a barrier
 * text item takes the place of the list.
 */
package net.drasavel.atlas.service.portal.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.atlas.service.portal.Portal;
import net.drasavel.atlas.service.portal.PortalService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.guisystem.IndividualGui;
import net.drasavel.bukkit.service.gamesystems.guisystem.MyInventoryClickEvent;
import net.drasavel.bukkit.service.gamesystems.guisystem.defaultitems.individual.IndividualGuiItemHelp;
import net.drasavel.bukkit.service.gamesystems.guisystem.defaultitems.individual.IndividualGuiItemText;
import net.drasavel.bukkit.service.gamesystems.guisystem.item.IndividualGuiItem;
import net.drasavel.bukkit.service.gamesystems.guisystem.service.DefaultNewGuiService;

import org.bukkit.Material;

public class IndividualGuiMenuPortals extends IndividualGui {

    public IndividualGuiMenuPortals(String guiKey, Session session)
    {
        super(guiKey, session, 6, "atlas.portals");

        AtlasPlayer atlasPlayer = AtlasPlayer.getAtlasPlayer(session);
        // Copying into a new map keeps the loop independent of later changes to the player's open
        // portals.
        HashMap<Integer, Portal> allPortals = new HashMap<>(atlasPlayer.getOpenPortals());
        System.out.println("Добавляю предмет стиля");
        addItem(new IndividualGuiItem(this, 5, 1, Material.NETHER_PORTAL, "atlas.portals") {
            @Override
            public void click(MyInventoryClickEvent myInventoryClickEvent) {
                DefaultNewGuiService.getInstance().openIndividualGui(session, ChoosePortals.class);
            }
        });

        addItem(new IndividualGuiItemHelp(this));
        int x = 2;
        int y = 2;
        List<Portal> portalList = new ArrayList<>(allPortals.values());
        // The early return leaves the menu with only the header, help and barrier items.
        if(portalList.isEmpty()){
            addItem(new IndividualGuiItemText(this,
                    5, 3,
                    Material.BARRIER, "portals.gui.еще_нет_порталов"));

            return;
        }
        for(int i = 0; i < allPortals.size(); ++i){
            // Once the grid wraps to row 6, the remaining portals are skipped, so rows 2 to 5 hold
            // at most 32 portal buttons.
            if(y == 6) continue;
            Portal portal = portalList.get(i);

            double distance = session.getPlayer().getLocation().distance(portal.getLocation());
            // A portal shows only if it is farther than 20 blocks and closer than typeId*500 +
            // multiplier*20 + level. For type id 1, multiplier 2 and level 10 the limit is
            // 500+40+10 = 550, so portals between 20 and 550 blocks away appear.
            if(distance < (portal.getType().getTypeId()*500 + (PortalService.getInstance().getMultiplierByDonate(session) * 20) +  atlasPlayer.getLevel()) && distance > 20){
                addItem(new GuiItemPortal(this, x, y, portal));
                // The column only advances when a button is placed, so portals that are filtered
                // out leave no gaps.
                if(++x == 10){
                    y++;
                    x = 2;
                }
            }

        }


    }
}
