/*
 * Shows one portal style as a button whose text and click action depend on whether the player
 * already owns it. Ownership is read from AtlasPlayer once, when the button is built, and kept in
 * buyed. A click on an owned style selects it. A click on an unowned one asks the coins service to
 * charge the price in "gold" with a confirmation, and once paid it grants and selects the style.
 */
package net.drasavel.atlas.service.portal.gui;

import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.atlas.service.portal.PortalStyle;
import net.drasavel.bukkit.api.coins.TakeCoinsResult;
import net.drasavel.bukkit.service.gamesystems.coins.DefaultCoinsService;
import net.drasavel.bukkit.service.gamesystems.guisystem.IndividualGui;
import net.drasavel.bukkit.service.gamesystems.guisystem.MyInventoryClickEvent;
import net.drasavel.bukkit.service.gamesystems.guisystem.item.IndividualGuiItem;
import net.drasavel.core.api.Message;

public class GuiItemChoosePortalStyle extends IndividualGuiItem{

    private final PortalStyle portalStyle;
    /**
     * True when the player owned this style at construction time; it picks both the button text
     * and the click branch.
     */
    private boolean buyed = false;

    public GuiItemChoosePortalStyle(IndividualGui individualGuiMenu, int x, int y, PortalStyle portalStyle) {
        super(individualGuiMenu, x, y, portalStyle.getIcon());
        this.portalStyle = portalStyle;
        if(AtlasPlayer.getAtlasPlayer(getSession()).hasPortalStyle(portalStyle.getId())){
            // Owned styles show the choose text with the translated style name; unowned ones also
            // fill {price} with the style's price.
            setTextByKey(
                    "atlas.portal.choose_style",
                    "{name}", Message.getTranslation("atlas.portal.style."+ portalStyle.getName(), getSession().getLang()));
            buyed = true;
        }else {
            setTextByKey(
                    "atlas.portal.buy_style",
                    "{name}", Message.getTranslation("atlas.portal.style."+ portalStyle.getName(), getSession().getLang()),
                    "{price}", String.valueOf(portalStyle.getPrice()));
        }
    }

    @Override
    public void click(MyInventoryClickEvent myInventoryClickEvent) {
        if(!buyed){
            DefaultCoinsService.getInstance().takeCoinsWithConfirm(
                    getSession(),
                    "gold",
                    portalStyle.getPrice(),
                    Message.getTranslation("atlas.portal.style."+ portalStyle.getName(), getSession().getLang()),
                    (result) ->{
                        // Only a PAID result grants anything; any other result leaves the player's
                        // styles untouched and sends no message.
                        if(result.equals(TakeCoinsResult.PAID)){
                            AtlasPlayer atlasPlayer = AtlasPlayer.getAtlasPlayer(this.getSession());
                            // The style is added before it is selected, so the selection refers to
                            // a style the player owns.
                            atlasPlayer.addPortalStyle(portalStyle.getId());
                            atlasPlayer.choosePortalStyle(portalStyle.getId());
                            getSession().sendTranslation("atlas.portal.chat.buyed",
                                    "{name}",
                                    Message.getTranslation("atlas.portal.style."+ portalStyle.getName(), getSession().getLang()));
                        }
                    }
            );
        }else{
            // No charge here, because the style was already owned when the button was built.
            AtlasPlayer.getAtlasPlayer(getSession()).choosePortalStyle(portalStyle.getId());
            getSession().sendTranslation("atlas.portal.chat.choosed",
                    "{name}",
                    Message.getTranslation("atlas.portal.style."+ portalStyle.getName(), getSession().getLang())
                    );
        }
    }
}
