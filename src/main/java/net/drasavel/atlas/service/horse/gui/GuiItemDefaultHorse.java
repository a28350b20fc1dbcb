/*
 * Each clickable menu entry offers one purchasable default horse, shown with golden horse armour.
 * The constructor fills a translated text template with the horse's stats and prices in the
 * viewer's language. A click passes the session and the horse id to HorseService to buy it.
 */
package net.drasavel.atlas.service.horse.gui;

import net.drasavel.atlas.service.horse.DefaultHorse;
import net.drasavel.atlas.service.horse.HorseService;
import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GuiItemDefaultHorse extends GuiItem {

    private final DefaultHorse defaultHorse;

    public GuiItemDefaultHorse(IndividualGuiMenu gui, int x, int y, DefaultHorse defaultHorse) {
        super(gui, x, y, Material.GOLDEN_HORSE_ARMOR);
        this.defaultHorse = defaultHorse;
        // Stored stats are scaled for display: strong is divided by 100.0 and speed by 10.0, so a
        // strong of 250 shows "2.5" and a speed of 35 shows "3.5"; health and both prices are
        // shown unscaled.
        setText("atlas.default_horse.item", "{name}",
                Message.getTranslation(defaultHorse.getName(), getSession().getLang()), "{lore}",
                Message.getTranslation(defaultHorse.getLore(), getSession().getLang()), "{strong}",
                String.valueOf(defaultHorse.getStrong() / 100.0), "{health}", String.valueOf(defaultHorse.getHealth()),
                "{speed}", String.valueOf(defaultHorse.getSpeed() / 10.0), "{price_gold}",
                String.valueOf(defaultHorse.getPriseGold()), "{price_coins}",
                String.valueOf(defaultHorse.getPriseCoins()));
    }

    @Override
    public void click(InventoryClickEvent e) {
        // Left click buys with coins and right click buys with gold; the checks are independent,
        // and a click that is neither triggers no purchase.
        if (e.isLeftClick())
            HorseService.getInstance().buyHorseCoins(getSession(), defaultHorse.getId());
        if (e.isRightClick())
            HorseService.getInstance().buyHorseGold(getSession(), defaultHorse.getId());
    }
}
