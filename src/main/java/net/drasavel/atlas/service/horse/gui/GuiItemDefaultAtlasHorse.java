/*
 * A menu slot, shown as golden horse armour, offers one default horse for sale. It shows the
 * horse's translated name and lore, its stats and both of its prices. Either mouse button asks the
 * horse service singleton to buy the horse by its id, with a different third argument for each
 * button.
 */
package net.drasavel.atlas.service.horse.gui;

import net.drasavel.atlas.service.horse.AtlasHorseService;
import net.drasavel.atlas.service.horse.DefaultAtlasHorse;
import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.ServerUtils;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GuiItemDefaultAtlasHorse extends GuiItem {

    private final DefaultAtlasHorse defaultAtlasHorse;


    public GuiItemDefaultAtlasHorse(IndividualGuiMenu individualGuiMenu, int x, int y, DefaultAtlasHorse defaultAtlasHorse) {
        super(individualGuiMenu, x, y, Material.GOLDEN_HORSE_ARMOR);

        this.defaultAtlasHorse = defaultAtlasHorse;

        // The divisions here are floating point, unlike the owned-horse item, so a strong of 250
        // shows as "2.5", a strong of 200 as "2.0" and a speed of 35 as "3.5".
        setText("atlas.default_horse.item",
                new String[]{
                        "{name}", Message.getTranslation(defaultAtlasHorse.getName(), getSession().getLang()),
                        "{lore}", Message.getTranslation(defaultAtlasHorse.getLore(), getSession().getLang()),
                        "{strong}", String.valueOf(defaultAtlasHorse.getStrong() / 100.0),
                        "{health}", String.valueOf(defaultAtlasHorse.getHealth()),
                        "{speed}", String.valueOf(defaultAtlasHorse.getSpeed() / 10.0),
                        "{price_gold}", String.valueOf(defaultAtlasHorse.getPriseGold()),
                        "{price_coins}", String.valueOf(defaultAtlasHorse.getPriseCoins())}
        );
    }

    @Override
    public void click(InventoryClickEvent event) {
        if (event.isLeftClick()) {
            // A left click passes the name of the server this runs on as the third argument, and a
            // right click passes the literal "gold". The service decides what each value means for
            // the purchase.
            AtlasHorseService.getInstance().buyAtlasHorse(getSession(), defaultAtlasHorse.getId(), ServerUtils.CURRENT_SERVER_NAME);

        }
        if (event.isRightClick()) {
            AtlasHorseService.getInstance().buyAtlasHorse(getSession(), defaultAtlasHorse.getId(), "gold");
        }
    }
}
