/*
 * Handles the chest command with the subcommands create, remove and info. Each acts on the chest
 * block the player looks at within 4 blocks, though remove can also take a name. Create checks the
 * block, the name and a numeric type id against the chest service, puts the type's prize item into
 * the chest, then registers it. Remove and info read from the same service. Every failed check
 * sends a translated message and stops.
 */
package net.drasavel.atlas.service.stealingchests;

import java.util.Collection;

import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.bukkit.api.content.ContentService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.content.DefaultContentService;
import net.drasavel.bukkit.service.gamesystems.content.defaultcontents.ContentItems;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;

/**
 * This bean is registered only when a StealingChestsService bean exists, which the autowired field
 * needs.
 */
@ConditionalOnBean(StealingChestsService.class)
@Component
public class ChestCommand extends BukkitCommand {

    @Autowired
    StealingChestsService chestsService;

    public ChestCommand() {
        super("chest", "drasavel.atlas.command.chest");
    }

    @Override
    public Collection<String> tab(CommandEvent commandEvent) {
        return null;
    }

    @Override
    public void execute(CommandEvent commandEvent) {
        // Checks the same permission node passed to the constructor. A sender without it gets no
        // reply.
        if (!commandEvent.getSession().hasPermission("drasavel.atlas.command.chest")) {
            return;
        }

        Player player = commandEvent.getPlayer();
        Session session = commandEvent.getSession();
        String[] args = commandEvent.getArgs();

        if (args.length == 0) {
            session.sendTranslation("command.help.chest");
            return;
        }
        // This runs before any subcommand is matched, so even an unknown subcommand needs a
        // looked-at block.
        if (player.getTargetBlock(4) == null) {
            session.sendTranslation("atlas.chest.command.target_block_null");
            return;
        }

        // Subcommands are compared case-sensitively. The three checks are not chained with else,
        // but at most one can match.
        if (args[0].equals("create")) {
            // The expected form is create <name> <typeId>, for example create vault 2.
            if (args.length == 1) {
                session.sendTranslation("atlas.chest.command.create.name_is_null");
                return;
            }
            if (args.length == 2) {
                session.sendTranslation("atlas.chest.command.create.type_is_null");
                return;
            }
            Block chestBlock = player.getTargetBlockExact(4);
            if (chestBlock.getType() != Material.CHEST) {
                session.sendTranslation("atlas.chest.command.is_not_chest");
                return;
            }
            Location chestLoc = chestBlock.getLocation();
            // An already registered location is refused before the name is checked.
            if (chestsService.hasChest(chestLoc)) {
                session.sendTranslation("atlas.chest.command.location_chest_is_null");
                return;
            }

            String nameChest = args[1];
            if (chestsService.hasChest(nameChest)) {
                session.sendTranslation("atlas.chest.command.name_chest_is_null");
                return;
            }

            // A type id that is not a number is answered as an unknown type.
            int typeId;
            try {
                typeId = Integer.parseInt(args[2]);
            } catch (NumberFormatException e) {
                session.sendTranslation("atlas.chest.command.type_chest_is_null");
                return;
            }
            if (!chestsService.hasChestType(typeId)) {
                session.sendTranslation("atlas.chest.command.type_chest_is_null");
                return;
            }

            ContentService contentService = DefaultContentService.getInstance();
            // The type's prize string is used as a content key. The result is cast to
            // ContentItems, so a key that names another kind of content throws a
            // ClassCastException.
            ContentItems content = (ContentItems) contentService.getContent(chestsService.getChestType(typeId).getPrize());

            // The block state is read again, and only storage slot 10 is overwritten, with the
            // first prize item. The other slots keep their items, and setContents writes the array
            // back.
            Chest chest = (Chest) player.getTargetBlockExact(4).getState();
            ItemStack[] items = chest.getBlockInventory().getStorageContents();
            items[10] = content.getItems().get(0);
            chest.getBlockInventory().setContents(items);

            // Registration comes last, after every check has passed and the item is placed.
            chestsService.addChest(new ChestStealing(nameChest, chestsService.getChestType(typeId), chestLoc));
        }
        if (args[0].equals("remove")) {
            // With no name, the looked-at block's location selects the chest. Unlike create and
            // info, the block's type is not checked here.
            if (args.length == 1) {
                Location chestLoc = player.getTargetBlockExact(4).getLocation();
                if (!chestsService.hasChest(chestLoc)) {
                    session.sendTranslation("atlas.chest.command.location_chest_is_null");
                    return;
                }
                chestsService.removeChest(chestLoc);
            } else {
                // With a name, the looked-at block plays no part beyond the earlier null check.
                if (!chestsService.hasChest(args[1])) {
                    session.sendTranslation("atlas.chest.command.name_chest_is_null");
                    return;
                }
                chestsService.removeChest(args[1]);
            }
        }
        if (args[0].equals("info")) {

            Block chestBlock = player.getTargetBlockExact(4);
            if (chestBlock.getType() != Material.CHEST) {
                session.sendTranslation("atlas.chest.command.is_not_chest");
                return;
            }

            Location chestLoc = chestBlock.getLocation();
            if (!chestsService.hasChest(chestLoc)) {
                session.sendTranslation("atlas.chest.command.location_chest_is_null");
                return;
            }

            // This is non-null here because hasChest matched the same location just above.
            ChestStealing chest = chestsService.getChest(chestLoc);
            // Fills the {name} and {type} placeholders with the chest name and its type's display
            // name.
            session.sendTranslation("chest.chat.info",
                    "{name}", chest.getNameChest(),
                    "{type}", chest.getChestType().getName());
        }
    }
}
