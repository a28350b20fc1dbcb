/*
 * Admin command "ahouse" that manages house templates. The create subcommand registers a new house
 * through HouseService and copies the block column at the player's position into the buildings1
 * world. The addlvl subcommand clones a house's highest stored level into the next slot and raises
 * its max level, and delete removes a house. Templates sit on a grid in buildings1 at x = size *
 * id and z = size * level, all at y = 40.
 */
package net.drasavel.atlas.service.atlas.buildings.house;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.drasavel.atlas.service.atlas.buildings.BuildType;
import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.GuiService;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;

/**
 * The component is created only when a HouseService bean is present, and execute calls
 * HouseService's static methods.
 */
@ConditionalOnBean(HouseService.class)
@Component
public class AHouseCommand extends BukkitCommand {
    @Autowired
    private GuiService guiService;

    public AHouseCommand() {
        super("ahouse", null);
    }

    /**
     * Completion list for create, built once when the class loads from every BuildType's type
     * name, in enum order.
     */
    private static final List<String> TYPES = Arrays.stream(BuildType.values()).map(BuildType::getTypeName).collect(Collectors.toList());

    @Override
    public Collection<String> tab(CommandEvent event) {
        // A size of 0 or 1 means the subcommand is still being typed, so all three subcommands are
        // offered; a size of 2 means the second argument is being typed.
        if (event.size() <= 1) return Arrays.asList("create", "addlvl", "delete");
        if (event.size() <= 2) {
            if (event.arg(0).equalsIgnoreCase("addlvl") || event.arg(0).equalsIgnoreCase("delete")) {
                // For addlvl and delete no existing ids are looked up; a single hint string is
                // offered instead.
                return Arrays.asList("Введи id");
            }
            if (event.arg(0).equalsIgnoreCase("create")) {
                return TYPES;
            }
        }
        return Collections.emptyList();
    }

    @Override
    public void execute(CommandEvent event) {
        // Checked first because every branch uses the sender's player or session.
        event.requireSenderPlayer();
        Session session = event.getSession();
        // With no arguments, only the help translation is sent.
        if (event.getArgs().length == 0) {
            session.sendTranslation("atlas.house.command.ahouse.chat.help");
            return;
        }
        if (event.getArgs()[0].equals("create")) {
            event.requireSize(2);

            String type = event.getArgs()[1];
            BuildType buildType = BuildType.getOf(type);
            Location min = event.getPlayer().getLocation();

            // The copied column always starts at y = 40 whatever the player's height, which
            // matches the template row's height in buildings1; x and z keep the player's
            // coordinates.
            min.setY(40);
            // The house is registered before copying because the returned id chooses the
            // template's x slot.
            int id = HouseService.addHouse(buildType, min);
            int size = buildType.getSize();

            // This is the level 1 slot; for example, size 20 and id 3 give (60, 40, 20) in
            // buildings1.
            Location offset = new Location(Bukkit.getWorld("buildings1"), size * id, 40, size);
            // Copies a 150-block-high column but skips the outer x and z ring at indices 0 and
            // size - 1, so for size 20 an 18 by 18 interior is copied.
            for (int y = 0; y < 150; y++) {
                for (int x = 1; x < size - 1; x++) {
                    for (int z = 1; z < size - 1; z++) {
                        Block worldBlock = min.clone().add(x, y, z).getBlock();
                        Block buildWorldBlock = offset.clone().add(x, y, z).getBlock();
                        // Only blocks that differ in type or block data are written; matching
                        // blocks are left untouched.
                        if (worldBlock.getType() != buildWorldBlock.getType() || !worldBlock.getBlockData().equals(buildWorldBlock.getBlockData())) {
                            buildWorldBlock.setType(worldBlock.getType());
                            buildWorldBlock.setBlockData(worldBlock.getBlockData());
                        }
                    }
                }
            }
            event.getPlayer().sendMessage("Создана постройка (" + offset.getBlockX() + ", " + offset.getBlockY() + ", " + offset.getBlockZ() + ") c id = " + id);
        }
        // This is not an else-if of the create branch, but the literal subcommand names cannot
        // both match.
        if (event.arg(0).equals("addlvl")) {
            // A non-numeric id makes parseInt throw NumberFormatException.
            int id = Integer.parseInt(event.arg(1));
            House house = HouseService.getHouse(id);
            int size = house.getType().getSize();
            // The new level is always appended after the current maximum; for example, maxLevel 2
            // copies the z = 2 * size slot into z = 3 * size.
            int newLvl = house.getMaxLevel() + 1;

            Location offset = new Location(Bukkit.getWorld("buildings1"), size * id, 40, size * house.getMaxLevel());
            Location newLoc = new Location(Bukkit.getWorld("buildings1"), size * id, 40, size * newLvl);

            for (int y = 0; y < 150; y++) {
                for (int x = 1; x < size - 1; x++) {
                    for (int z = 1; z < size - 1; z++) {
                        Block worldBlock = offset.clone().add(x, y, z).getBlock();
                        Block buildWorldBlock = newLoc.clone().add(x, y, z).getBlock();
                        if (worldBlock.getType() != buildWorldBlock.getType() || !worldBlock.getBlockData().equals(buildWorldBlock.getBlockData())) {
                            buildWorldBlock.setType(worldBlock.getType());
                            buildWorldBlock.setBlockData(worldBlock.getBlockData());
                        }
                    }
                }
            }
            // Raised only after the copy, so the source offset above still used the old maximum.
            house.setMaxLevel(newLvl);
            event.getPlayer().sendMessage("Добавлен уровень (" + newLvl + ") постройке (" + newLoc.getBlockX() + ", " + newLoc.getBlockY() + ", " + newLoc.getBlockZ() + ")");
        } else if (event.arg(0).equals("delete")) {
            // Like addlvl, a non-numeric id makes parseInt throw NumberFormatException.
            int id = Integer.parseInt(event.arg(1));
            House house = HouseService.getHouse(id);
            house.remove();
            house.delete();

            event.getPlayer().sendMessage("Постройка удалена из конфига");
        }
    }
}
