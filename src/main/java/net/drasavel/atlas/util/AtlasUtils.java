/*
 * Static helpers for the plugin. They format money and gold through translation keys, carry colour
 * codes across lines of a multi-line string, and play a deny sound. They also send particles to
 * every player in a world, find random standable spawn spots inside a box, and test whether a
 * block or its neighbours can be passed through.
 */
package net.drasavel.atlas.util;

import java.util.LinkedList;
import java.util.Random;

import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.bukkit.util.NMS;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

public class AtlasUtils {

    public static String getFormatedMoney(Lang lang, int money) {
        return Message.getTranslation("atlas_money_format", lang, "%money%", Integer.toString(money));
    }

    /**
     * Same as the money formatter, but uses the gold translation key. The amount still fills the
     * %money% placeholder.
     */
    public static String getFormatedGold(Lang lang, int money) {
        return Message.getTranslation("atlas_gold_format", lang, "%money%", Integer.toString(money));

    }

    /**
     * Each line after a colour line is prefixed with "§" plus that colour's character. An empty
     * line resets the colour. For example, "&aHi\nYou\n\nEnd" becomes "&aHi\n§aYou\n\nEnd". A line
     * that is just "&" has length 1, so it is treated as plain text.
     */
    public static String fixMultilineStringColor(String string) {
        String[] arr = string.split("\n");
        StringBuilder res = new StringBuilder();
        String color = "";
        for (String line : arr) {
            if (line == null || line.isEmpty()) {
                color = "";
                res.append("\n");
                continue;
            }
            else if ((line.startsWith("&") || line.startsWith("§")) && line.length() > 1) {
                color = "" + line.charAt(1);
                res.append("\n").append(line);
                continue;
            }
            res.append("\n").append(color.isEmpty() ? "" : "§" + color).append(line);
        }
        // Every line, the first included, was appended after a "\n", so the leading one is removed
        // here.
        return res.toString().replaceFirst("\n", "");
    }

    public static void sendSoundDeny(Player player) {
        player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1, 1);
    }

    /**
     * The dX/dY/dZ values move the spawn point. The offX/offY/offZ values and speed are passed
     * straight to the sender as the particle spread, and every player in the location's world
     * receives the packet.
     */
    public static void easyParticles(Location loc, Particle particle, boolean force, double dX, double dY, double dZ,
                                     int count, double offX, double offY, double offZ, double speed) {

        NMS.getSender().sendParticle(
                loc.getWorld().getPlayers(),
                particle,
                force,
                loc.getX() + dX,
                loc.getY() + dY,
                loc.getZ() + dZ,
                count, offX, offY, offZ, speed);
    }


    /**
     * The xz and y values are half-sizes. Because the corner overload includes both ends, xz=2
     * covers 5 columns along X and along Z.
     */
    public static Location getRandomSpawnLocation(Location location, int xz, int y) {
        // Box centred on the location, e.g. xz=2, y=1 gives corner -2,-1,-2 and offsets 4, 2, 4.
        return getRandomSpawnLocation(location.clone().add(-xz, -y, -xz), (xz * 2), (y * 2), (xz * 2));
    }

    /**
     * Tries at most 100 random columns, each inside the inclusive range corner to corner plus
     * length. In a column, a height qualifies when the block below allows standing and the feet
     * and head blocks are passable. A random qualifying height is returned, centred on the block
     * in X and Z. The method returns null if all 100 columns fail. A negative lX or lZ makes
     * Random.nextInt throw.
     */
    public static Location getRandomSpawnLocation(Location corner, int lX, int lY, int lZ) {
        Random random = new Random();
        int count = 0;
        while (count < 100) {
            count++;
            int rX = corner.getBlockX() + random.nextInt(lX + 1);
            int rZ = corner.getBlockZ() + random.nextInt(lZ + 1);
            LinkedList<Integer> ys = new LinkedList<>();
            for (int i = corner.getBlockY(); i <= corner.getBlockY() + lY; i++) {
                if (MaterialUtils.isAllowStand(corner.getWorld().getBlockAt(rX, i - 1, rZ).getType()) &&
                        MaterialUtils.isPassable(corner.getWorld().getBlockAt(rX, i, rZ).getType()) &&
                        MaterialUtils.isPassable(corner.getWorld().getBlockAt(rX, i + 1, rZ).getType())) {
                    ys.add(i);
                }
            }
            if (!ys.isEmpty()) {
                return new Location(corner.getWorld(), rX + 0.5, ys.get(random.nextInt(ys.size())), rZ + 0.5);
            }
        }
        return null;
    }

    /**
     * Returns true as soon as any of the six face neighbours is passable.
     */
    public static boolean isAllowPlayerContact(Block block) {

        return isPassable(block.getRelative(BlockFace.DOWN)) ||
                isPassable(block.getRelative(BlockFace.UP)) ||
                isPassable(block.getRelative(BlockFace.EAST)) ||
                isPassable(block.getRelative(BlockFace.WEST)) ||
                isPassable(block.getRelative(BlockFace.SOUTH)) ||
                isPassable(block.getRelative(BlockFace.NORTH));

    }

    public static boolean isPassable(Block block) {
        // A block counts as passable if any one of these holds. So a solid block that does not
        // occlude, such as glass, also counts.
        return !block.getType().isSolid() || !block.getType().isOccluding() || block.isEmpty() || block.isLiquid();
    }


}
