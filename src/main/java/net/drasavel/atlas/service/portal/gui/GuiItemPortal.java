/*
 * Turns one portal into a button that teleports the clicking player to it. The icon comes from the
 * portal type's material and the text from the portal's name and lore. A click from within 2
 * blocks of the portal only sends a message.
 */
package net.drasavel.atlas.service.portal.gui;

import net.drasavel.atlas.service.portal.Portal;
import net.drasavel.atlas.service.portal.PortalService;
import net.drasavel.bukkit.service.gamesystems.guisystem.IndividualGui;
import net.drasavel.bukkit.service.gamesystems.guisystem.MyInventoryClickEvent;
import net.drasavel.bukkit.service.gamesystems.guisystem.item.IndividualGuiItem;

public class GuiItemPortal extends IndividualGuiItem {


    private final Portal portal;

    public GuiItemPortal(IndividualGui individualGuiMenu, int x, int y, Portal portal) {
        super(individualGuiMenu, x, y, portal.getType().getMaterial());
        this.portal = portal;

        setTextByKey("atlas.portal.item", "{name}", portal.getName(), "{lore}", portal.getLore());

    }

    @Override
    public void click(MyInventoryClickEvent myInventoryClickEvent) {
        // Distance is measured from the portal location to the clicking player; exactly 2 blocks
        // still counts as already there.
        if(portal.getLocation().distance(myInventoryClickEvent.getSession().getPlayer().getLocation()) > 2){
            // The location is cloned before add, because Location.add changes the object it is
            // called on and would otherwise move the portal itself one block up.
            PortalService.getInstance().teleport(myInventoryClickEvent.getSession().getPlayer(), portal.getLocation().clone().add(0, 1, 0));
        }else{
            getSession().sendTranslation("atlas.portal.уже_тут");
        }
    }
}
