/*
 * Stand-in for the framework's DefaultContentService (outside code that cannot be had): content
 * bundles from LibsPlugin's contents.yml, where a bundle's key (its dots nest) holds its list of
 * items ("MATERIAL:amount", enchantments may follow: "RED_WOOL:64:DURABILITY").
 */
package net.drasavel.bukkit.service.gamesystems.content;

import java.util.List;

import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.content.Content;
import net.drasavel.bukkit.api.content.ContentService;
import net.drasavel.bukkit.service.gamesystems.content.defaultcontents.ContentItems;

import org.bukkit.inventory.ItemStack;
import org.springframework.stereotype.Service;

@Service
public class DefaultContentService extends BukkitConfigurableService implements ContentService {

    private static DefaultContentService instance;

    public DefaultContentService() {
        instance = this;
    }

    public static DefaultContentService getInstance() {
        return instance;
    }

    @Override
    public String getConfigName() {
        return "contents";
    }

    @Override
    public Content getContent(String key) {
        List<ItemStack> items = config.getItemStackList(key);
        return items.isEmpty() ? null : new ContentItems(items);
    }

    @Override
    public void afterConfigReload() {
    }
}
