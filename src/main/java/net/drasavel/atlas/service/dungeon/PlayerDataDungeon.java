/*
 * Holds one player's state for a dungeon run: the kill count, the reward commands, the join flag
 * and a TempPlayerData snapshot. start saves the snapshot and then resets the player to a fixed
 * baseline for the dungeon. returnOldInv wipes everything the player has inside the dungeon and
 * then loads the snapshot, so it relies on start having saved one. The object is kept in session
 * metadata, which is how DungeonService finds the player's dungeon.
 */
package net.drasavel.atlas.service.dungeon;

import java.util.LinkedList;
import java.util.List;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.marketing.automessage.AutoMessageService;
import net.drasavel.bukkit.service.player.god.GodService;
import net.drasavel.bukkit.service.player.sidebar.SideBar;
import net.drasavel.bukkit.service.playerworlddata.TempPlayerData;
import net.drasavel.core.util.Try;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

public class PlayerDataDungeon {

    private final Player player;
    private final Session session;
    private int kills = 0;
    /**
     * Reward commands that givePrizes runs. They are filled from outside through getCommands.
     */
    private final List<String> commands = new LinkedList<>();
    private final GodService godService;
    private final AutoMessageService autoMessageService;

    private SideBar sideBar;
    /**
     * Stays false from construction until start finishes. While it is false, DungeonService
     * cancels the player's damage.
     */
    private boolean join = false;

    private final TempPlayerData tempPlayerData;

    private Dungeon dungeon;

    public PlayerDataDungeon(Player player, Dungeon dungeon) {
        this.player = player;
        this.godService = DungeonService.getInstance().getGodService();
        this.autoMessageService = DungeonService.getInstance().getAutoMessageService();
        this.session = Session.getSession(this.player);
        this.tempPlayerData = new TempPlayerData(this.player);
        this.dungeon = dungeon;
    }



    public void start() {
        // The snapshot is saved before any change below, so it holds the player's state from
        // before the dungeon.
        tempPlayerData.save();

        sideBar = Session.getSession(player).getSideBar();
        // The sidebar is adjusted only when it is bound to a session. Try.ignore makes a failure
        // while hiding the auto-message sidebar harmless.
        if (sideBar.getSession() != null) {
            Try.ignore(() -> {
                if (autoMessageService != null) {
                    if (autoMessageService.getFullSideBarRunnable() != null) {
                        autoMessageService.getFullSideBarRunnable().hidePlayer(sideBar.getSession());
                    }
                }
            });

            sideBar.hideAll();
            sideBar.hideIP();
        }

        player.setAllowFlight(false);
        player.setFlying(false);
        // 0.2 is Bukkit's default walk speed, so any speed change is undone.
        player.setWalkSpeed(0.2f);
        player.setGameMode(GameMode.SURVIVAL);
        player.setFoodLevel(20);

        godService.setInGod(session, false);

        player.setHealth(player.getMaxHealth());

        for (PotionEffect effect : player.getActivePotionEffects()) {
            player.removePotionEffect(effect.getType());
        }

        setJoin(true);
    }

    /**
     * Clears first, so nothing from the dungeon survives, and then restores the saved state.
     */
    void returnOldInv() {
        clearPlayerInvOnExit();
        tempPlayerData.load();
    }

    /**
     * Runs each command as the console, with every "{player}" replaced by the player's name.
     */
    public void givePrizes() {
        commands.forEach(command -> {
            command = command.replace("{player}", player.getName());
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
        });
    }

    Player getPlayer() {
        return player;
    }

    private void clearPlayerInv() {
        PlayerInventory inv = player.getInventory();
        inv.clear();
        inv.setArmorContents(null);
        inv.setExtraContents(null);
    }

    /**
     * Besides the player's own slots, this also clears the cursor item and both halves of the open
     * inventory view, such as a dungeon chest opened from DungeonService.
     */
    private void clearPlayerInvOnExit() {
        clearPlayerInv();
        player.setItemOnCursor(null);
        player.getOpenInventory().getTopInventory().clear();
        player.getOpenInventory().getBottomInventory().clear();
    }

    public boolean isJoin() {
        return join;
    }

    public void setJoin(boolean join) {
        this.join = join;
    }

    public SideBar getSideBar() {
        return sideBar;
    }

    public int getKills() {
        return kills;
    }

    public List<String> getCommands() {
        return commands;
    }

    public void addKill() {
        kills++;
    }

    public Session getSession() {
        return session;
    }

    public Dungeon getDungeon() {
        return dungeon;
    }
}
