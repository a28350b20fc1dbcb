/*
 * Shows a quest's description as an enchanted book tile. The quest message, translated into the
 * session's language, fills the quest-key placeholder of the quest.info.text template. Clicking
 * the tile does nothing.
 */
package net.drasavel.atlas.service.quest.gui.item;

import net.drasavel.atlas.architecture.quest.Quest;
import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GuiItemQuestInfo extends GuiItem {

    Quest quest;

    public GuiItemQuestInfo(IndividualGuiMenu individualGuiMenu, int x, int y, Quest quest) {
        super(individualGuiMenu, x, y, Material.ENCHANTED_BOOK);

        this.quest = quest;

        setText("quest.info.text",
                "{quest-key}", Message.getTranslation(
                        this.quest.getMessageQuest(),
                        getSession().getLang())

        );

    }

    @Override
    public void click(InventoryClickEvent inventoryClickEvent) {

    }
}
