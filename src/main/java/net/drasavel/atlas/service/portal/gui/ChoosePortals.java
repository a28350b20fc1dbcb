/*
 * Builds a six-row picker with one GuiItemChoosePortalStyle button per portal style, plus a header
 * button and a help item. Styles fill columns 2 through 9 from row 2 down, eight per row, in the
 * order the style map's values() yields them.
 */
package net.drasavel.atlas.service.portal.gui;

import java.util.ArrayList;
import java.util.List;

import net.drasavel.atlas.service.portal.PortalService;
import net.drasavel.atlas.service.portal.PortalStyle;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.guisystem.IndividualGui;
import net.drasavel.bukkit.service.gamesystems.guisystem.defaultitems.individual.IndividualGuiItemHelp;
import net.drasavel.bukkit.service.gamesystems.guisystem.defaultitems.individual.IndividualGuiItemOpenGui;
import net.drasavel.core.api.Message;

import org.bukkit.Material;

/**
 * Portal style picker, six rows high, with one button per style of PortalService.
 */
public class ChoosePortals extends IndividualGui{
    public ChoosePortals(String guiKey, Session session)
    {
        super(guiKey, session, 6, Message.getTranslation("atlas.portals", session.getLang()));
        // Copying the values into a list gives the loop indexed access; the service's map is only
        // read.
        List<PortalStyle> allPortalStyles = new ArrayList<>(PortalService.getInstance().getPortalStyles().values());
        int x = 2;
        int y = 2;
        for(int i = 0; i < allPortalStyles.size(); ++i){
            PortalStyle portalStyle = allPortalStyles.get(i);
            addItem(new GuiItemChoosePortalStyle(this, x, y, portalStyle));
            // Wraps after column 9, so the eighth style sits at (9,2) and the ninth starts row 3
            // at (2,3).
            if(++x == 10){
                y++;
                x = 2;
            }
        }

        // The header at (5,1) points at the GUI key "chooseportals", which is the lower-cased
        // simple name of this class.
        addItem(new IndividualGuiItemOpenGui(this,
                5,
                1,
                Material.NETHER_PORTAL,
                Message.getTranslation("atlas.portals", session.getLang()),
                ChoosePortals.class.getSimpleName().toLowerCase()));

        addItem(new IndividualGuiItemHelp(this));
    }
}
