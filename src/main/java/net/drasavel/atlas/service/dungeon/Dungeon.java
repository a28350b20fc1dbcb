/*
 * Runs a wave-based dungeon for a group of players, with locations, a minimum player count and
 * waves read from config. join adds players until the minimum is reached and then calls start,
 * which spawns the first wave's chests and mobs, aims the mobs at random players and schedules a
 * repeating check. When enough mobs die, that check calls nextWave, which moves to the next wave
 * or calls end. quit restores a player and records them as gone, and the last quit calls reset,
 * which stops the check, removes spawned things and rewinds the waves. currentWave doubles as the
 * "running" flag: null means not started and open for joining.
 */
package net.drasavel.atlas.service.dungeon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.util.LocationUtils;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.bukkit.util.MessageUtils;
import net.drasavel.bukkit.util.NMS;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.core.util.CollectionUtils;
import net.drasavel.core.util.RandomUtils;
import net.drasavel.core.util.StringUtils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class Dungeon {

    private static final Logger log = Logger.getLogger(Dungeon.class.getName());

    /**
     * The cause changes how quit behaves: QUIT_EVENT moves the player with NMS setLocation instead
     * of teleport, only NORMAL_FINISH gives prizes, and only LEAVE_BUTTON teleports a player who
     * is not in the dungeon.
     */
    public enum ExitCause {
        LEAVE_BUTTON, QUIT_EVENT, NORMAL_FINISH
    }

    private final DungeonService dungeonService;

    private Location joinClickButton, quitClickButton;
    /**
     * joinSpawn is where join sends a player; quitSpawn is where quit sends them, whatever the
     * cause.
     */
    public Location joinSpawn, quitSpawn;
    /**
     * join calls start as soon as the player count reaches this value; it defaults to 5 when
     * missing from config.
     */
    private int minPlayersToStart;

    /**
     * Waves keep config key order and are numbered from 1 in that order.
     */
    private final List<Wave> waves = new LinkedList<>();

    /**
     * start makes a fresh iterator and takes the first wave, nextWave advances it, and reset
     * rewinds it.
     */
    private Iterator<Wave> iteratorWave;
    private Wave currentWave;
    /**
     * Mobs of the current wave that are still alive; the timer drops dead ones and reset removes
     * the rest from the world.
     */
    private List<Entity> entities = new LinkedList<>();

    /**
     * The repeating task created by start; reset cancels it and sets it back to null.
     */
    private BukkitRunnable checkEntity = null;
    private boolean isGameNow = false;

    private final List<Item> itemsDrop = new LinkedList<>();
    private final List<PlayerDataDungeon> players = new LinkedList<>();
    /**
     * Session ids of players who quit since the last reset; join refuses them, so a player who
     * leaves cannot come back until the dungeon resets.
     */
    private final List<Integer> leavePlayers = new LinkedList<>();

    /**
     * Mob count when the current wave spawned; it is the base for the one-tenth advance threshold.
     */
    private int maxEntityes = 0;

    /**
     * Maps each chest location of the current wave to its generated inventory; it is replaced on
     * every wave and cleared by end.
     */
    private Map<Location, Inventory> chests = new HashMap<>();

    /**
     * path is used as a raw key prefix, so it must end with the separator: "dungeons.main." gives
     * "dungeons.main.join-click-button" and "dungeons.main.waves".
     */
    Dungeon(BukkitConfig config, String path) {
        this.dungeonService = DungeonService.getInstance();

        loadSettings(config, path);
        loadWaves(config, path);
    }

    /**
     * Missing locations are written as defaults first, so each getLocation below finds a value
     * even in a fresh config.
     */
    private void loadSettings(BukkitConfig config, String path) {
        config.setIfNotExist(path + "join-click-button", LocationUtils.getDefaultLocation());
        config.setIfNotExist(path + "quit-click-button", LocationUtils.getDefaultLocation());
        config.setIfNotExist(path + "join-spawn", LocationUtils.getDefaultLocation());
        config.setIfNotExist(path + "quit-spawn", LocationUtils.getDefaultLocation());

        this.joinClickButton = config.getLocation(path + "join-click-button");
        log.info("Данж " + path + ", join-click-button: " + this.joinClickButton);

        this.quitClickButton = config.getLocation(path + "quit-click-button");
        log.info("Данж " + path + ", quit-click-button: " + this.quitClickButton);

        this.joinSpawn = config.getLocation(path + "join-spawn");
        log.info("Данж " + path + ", join-spawn: " + this.joinSpawn);

        this.quitSpawn = config.getLocation(path + "quit-spawn");
        log.info("Данж " + path + ", quit-spawn: " + this.quitSpawn);

        this.minPlayersToStart = config.getOrSet(path + "min-players-to-start", 5);
        log.info("Данж " + path + ", min-players-to-start: " + this.minPlayersToStart);
    }

    /**
     * Seeds an example wave under key 1 only where those keys are missing, then builds one Wave
     * per key under waves. A wave whose constructor throws is logged and skipped without using up
     * a number: with keys 1, 2, 3 where 2 fails, keys 1 and 3 become waves 1 and 2.
     */
    @SuppressWarnings("unchecked")
    private void loadWaves(BukkitConfig config, String path) {
        List<String> defaultList = new LinkedList<>();
        defaultList.add(BukkitConfig.toString(new ItemStack(MaterialUtils.getMaterial("APPLE"))));

        // defaultList is reused for several keys, so each key gets a new ArrayList holding its
        // contents before the list is cleared and refilled.
        config.setIfNotExist(path + "waves.1.prizes", new ArrayList<>(defaultList));

        defaultList.clear();
        defaultList.add("PIG:2");
        defaultList.add("SKELETON:10:40");

        config.setIfNotExist(path + "waves.1.entity", new ArrayList<>(defaultList));

        defaultList.clear();
        // The same two location strings seed both the spawns and the chests keys.
        defaultList.add("world:0.0:65.0:0.0:0.0:0.0");
        defaultList.add("world:1.0:65.0:1.0:0.0:0.0");

        config.setIfNotExist(path + "waves.1.spawns", new ArrayList<>(defaultList));
        config.setIfNotExist(path + "waves.1.chests", new ArrayList<>(defaultList));

        config.setIfNotExist(path + "waves.1.start-location", LocationUtils.getDefaultLocation());

        int number = 1;
        for (String key : config.getKeys(path + "waves")) {
            try {
                Wave wave = new Wave(config, path + "waves." + key + ".");
                waves.add(wave);
                // The number is set only after construction succeeded, which keeps numbering
                // gap-free.
                wave.setNumber(number++);
            } catch (Exception e) {
                log.severe("Ошибка при загрузке волны '" + key + "'.");
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires at least one loaded wave, since iterator next throws NoSuchElementException on an
     * empty list; join calls this once enough players are present.
     */
    public void start() {
        log.info("Dungeon начался.");

        this.iteratorWave = this.waves.iterator();
        this.currentWave = this.iteratorWave.next();

        // Each chest location gets a new 27-slot inventory filled with count random prizes at
        // random slots. A later draw that lands on a used slot replaces the earlier item, so a
        // chest can hold fewer items than count. Collectors.toMap throws IllegalStateException if
        // spawnChests returns the same location twice.
        this.chests = this.currentWave.spawnChests().stream()
                .collect(Collectors.toMap(location -> location, location -> {
                    Inventory createdInventory = Bukkit.createInventory(null, 27, "");

                    int count = RandomUtils.nextInt(15);
                    for (int i = 0; i < count; i++) {
                        var item = RandomUtils.<ItemStack>getRandomObject(this.currentWave.getPrize());
                        createdInventory.setItem(RandomUtils.nextInt(27), item);

                        log.info("Добавляем " + item + " в " + createdInventory);
                    }

                    return createdInventory;
                }));


        this.entities = this.currentWave.spawnEntities();
        // Counts this wave's mobs only, so each wave's threshold below is a tenth of its own mobs.
        this.maxEntityes = this.entities.size();
        log.info("Максимум мобов: " + this.maxEntityes);
        this.isGameNow = true;

        // Only Creature entities can be given a target; each one picks its own random player.
        for (Entity entity : this.entities)
            if (entity instanceof Creature)
                ((Creature) entity).setTarget(CollectionUtils.<PlayerDataDungeon>random(this.players).getPlayer());

        this.players.forEach(playerDataDungeon -> {
            // currentWave is now set, so getStageDisplay shows the wave number instead of the
            // waiting text.
            playerDataDungeon.getSideBar().setName(getStageDisplay(playerDataDungeon.getSession().getLang()));
            playerDataDungeon.getPlayer().teleport(this.currentWave.getStartLocation());
        });

        this.checkEntity = new BukkitRunnable() {
            @Override
            public void run() {
                // Dead entities are gathered first and removed afterwards, because removing from
                // the LinkedList while iterating over it would throw
                // ConcurrentModificationException.
                List<Entity> removed = new LinkedList<>();
                for (Entity entity : entities) {
                    if (entity.isDead()) {
                        removed.add(entity);
                    }
                }

                // The advance condition is checked only on runs where at least one mob died.
                if (!removed.isEmpty()) {
                    entities.removeAll(removed);
                    log.info("[D] На волне осталось: " + currentWave.getEntity().size());

                    log.info("[D] Всего осталось: " + entities.size());

                    // On a wave that is not the last, the wave advances when the survivors are at
                    // most a tenth of the spawned count, using integer division: 25 mobs gives 2,
                    // so it advances once 2 or fewer remain, and with under 10 mobs the threshold
                    // is 0, so all must die. The last wave instead checks currentWave.getEntity()
                    // for emptiness, and nextWave there ends the dungeon because no wave follows.
                    if (
                            (currentWave.getNumber() != waves.size() && entities.size() <= (maxEntityes / 10))
                                    || (currentWave.getNumber() == waves.size() && currentWave.getEntity().size() == 0)
                    ) {
                        nextWave();
                    }

                }
            }
        };
        // Runs every 60 ticks after an initial 60-tick delay, which is three seconds at the
        // standard 20 ticks per second.
        this.checkEntity.runTaskTimer(LibsPlugin.getInstance(), 60, 60);
    }

    /**
     * Iterates over a copy because quit removes each player; each exits with NORMAL_FINISH and so
     * receives prizes, and the last quit already calls reset.
     */
    public void stop() {
        log.info("Dungeon завершился.");

        for (PlayerDataDungeon data : new ArrayList<>(players)) {
            Player player = data.getPlayer();
            quit(player, ExitCause.NORMAL_FINISH);
        }

        this.isGameNow = false;

        this.players.clear();
        this.leavePlayers.clear();
        MessageUtils.broadcast("данж_завершился");
    }

    /**
     * Checks run in order and stop at the first failure: some send a message, and the metadata
     * checks return silently.
     */
    void join(Player player) {
        Session session = Session.getSession(player);

        if (session.hasMetadata("auction")) {
            PlayerUtils.sendMessageDenyKey(player, "подождите_аукцион_закончится");
            return;
        }

        // A player who quit this round is kept out until reset clears leavePlayers.
        if (this.leavePlayers.contains(session.getId())) {
            session.sendTranslation("вы_уже_умерли");
            return;
        }

        // Joining is only possible before start; once a wave is set it is refused.
        if (this.currentWave != null) {
            session.sendTranslation("данж_уже_запущен");
            return;
        }

        if (session.hasMetadata("dungeon-player-data"))
            return;

        if (session.hasMetadata("openingCase"))
            return;

        if (session.hasMetadata("auction"))
            return;

        if (session.hasMetadata("bided"))
            return;

        log.info("Игрок '" + player.getName() + "' заходит на данж.");

        PlayerDataDungeon playerData = new PlayerDataDungeon(player, this);
        this.players.add(playerData);

        player.teleport(this.joinSpawn);

        playerData.start();
        // This metadata key is how quit finds the player's data, and the check above uses it to
        // block a second join.
        session.setMetadata("dungeon-player-data", playerData);
        session.setMetadata("hide_automessage_siderbar", true);

        // Automatic naming is turned off so the stage title set here stays; quit turns it back on.
        playerData.getSideBar().setAutoPlayName(false);
        playerData.getSideBar().setName(getStageDisplay(session.getLang()));

        // update score
        for (PlayerDataDungeon data : this.players) {
            // Выставляем очки зашедшим игрокам
            playerData.getSideBar().getObjective().getScore(data.getPlayer().getName()).setScore(data.getKills());

            if (data != null) // Выставляем очки новому игроку
                data.getSideBar().getObjective().getScore(playerData.getPlayer().getName()).setScore(playerData.getKills());
        }

        // Reaching the minimum starts once this player is set up, so start() moves everyone.
        if (this.players.size() >= this.minPlayersToStart) {
            // start runs inside the join of the player who reaches the minimum, so that player is
            // already in players and is teleported and targeted along with the rest.
            this.start();
        }

        // Попытка вывода текущей волны при входе на данж если он уже идет
        if (currentWave != null) {
            System.out.println("log: currentWave: " + currentWave.getNumber());
        } else {
            System.out.println("Данж еще не начался");
        }

        dungeonService.getPlayerLoggerService().log(session.getId(), "зашел на данж");


    }

    /**
     * Resolves the player's session and defers to the session overload.
     */
    boolean quit(Player player, ExitCause cause) {
        return quit(Session.getSession(player), cause);
    }

    /**
     * Returns false when the session is not in the dungeon. Otherwise it moves the player out,
     * clears scoreboard entries both ways, removes and records the player, restores the sidebar
     * and inventory, and returns true.
     */
    boolean quit(Session session, ExitCause cause) {
        // Taking the data out here means a second quit for the same session goes down the false
        // branch.
        PlayerDataDungeon playerData = session.removeMetadata("dungeon-player-data");
        if (playerData == null) {
            if (cause.equals(ExitCause.LEAVE_BUTTON))
                session.getPlayer().teleport(this.quitSpawn);

            return false;
        }

        log.info("Игрок '" + session.getPlayer().getName() + "' выходит из данжа. Причина: " + cause.name());

        try {
            if (cause.equals(ExitCause.QUIT_EVENT))
                NMS.getManager().setLocation(session.getPlayer(), this.quitSpawn);
            else
                session.getPlayer().teleport(this.quitSpawn);

            session.removeMetadata("hide_automessage_siderbar");

            // The leaving player is still in players at this point, so their own board also has
            // their entry reset.
            for (PlayerDataDungeon data : this.players) {
                // сбрасываем очки выходящего игрока у всех остальных игроков
                try{
                    playerData.getSideBar().getScoreboard().resetScores(data.getPlayer().getName());
                    data.getSideBar().getScoreboard().resetScores(session.getPlayer().getName());
                }catch (Exception e){
                    log.severe("ошибка при обработке " + data);
                    e.printStackTrace();
                }
            }

            this.players.remove(playerData);
            // Recorded so join refuses this session until reset.
            this.leavePlayers.add(session.getId());

            // Сбрасываем табы
            try {
                playerData.getSideBar().showIP();
                playerData.getSideBar().showAll();
                playerData.getSideBar().setAutoPlayName(true);
            } catch (Exception e) {
                log.severe("ignore scoreboard exception on dungeon quit, player " + session.getPlayer().getName());
                e.printStackTrace();
            }

            // The old inventory comes back before prizes are given on a normal finish.
            playerData.returnOldInv();

            if (cause == ExitCause.NORMAL_FINISH) {
                playerData.givePrizes();
            }
            dungeonService.getPlayerLoggerService().log(session.getId(), "вышел из данжа, причина " + cause.name());
        } catch (Exception e) {
            e.printStackTrace();
            this.players.remove(playerData);
        }

        // When the last player leaves, reset also clears leavePlayers; the broadcast is sent only
        // if the run got past wave 5.
        if (this.players.size() == 0) {
            if (this.currentWave != null && this.currentWave.getNumber() > 5) {
                MessageUtils.broadcast("данж_завершилась");
            }
            reset();
        } else {
            // переключаем мобов, нацеленных на вышедшего игрока, на другого игрока

            this.entities.stream()
                    .filter(entity -> entity instanceof Creature)
                    .map(Creature.class::cast)
                    .filter(entity -> Objects.equals(session.getPlayer(), entity.getTarget()))
                    .forEach(creature -> creature.setTarget(CollectionUtils.<PlayerDataDungeon>random(this.players).getPlayer()));
        }

        return true;
    }

    public List<PlayerDataDungeon> getPlayers() {
        return players;
    }

    /**
     * Linear search by player; returns null when the player is not in the dungeon.
     */
    public PlayerDataDungeon getPlayerData(Player player) {
        for (PlayerDataDungeon playerData : this.players)
            if (playerData.getPlayer().equals(player))
                return playerData;
        return null;
    }

    /**
     * Writes this player's kill count onto every participant's sidebar; a null argument does
     * nothing.
     */
    public void updateSideScore(PlayerDataDungeon playerData) {
        if (playerData != null) {
            for (PlayerDataDungeon data : this.players) {
                data.getSideBar().getObjective().getScore(playerData.getPlayer().getName()).setScore(playerData.getKills());
            }
        }
    }

    void nextWave() {
        // Commands of the finished wave are queued for every player before the check below, so the
        // last wave's commands are added too when the dungeon ends.
        for (PlayerDataDungeon data : this.players) {
            data.getCommands().addAll(this.currentWave.getCommands());
        }

        // The dungeon ends when the waves run out or no player is left.
        if (this.iteratorWave.hasNext() && !this.players.isEmpty()) {
            // The old wave's chests are removed before currentWave is reassigned, since afterwards
            // the old wave is no longer reachable here.
            this.currentWave.removeChests();
            this.currentWave = this.iteratorWave.next();

            for (PlayerDataDungeon data : this.players) {
                Lang lang = data.getSession().getLang();
                data.getSideBar().setName(getStageDisplay(lang));
                PlayerUtils.sendTitle(data.getPlayer(), Message.getTranslation("след_волна", lang).replace("{number}", String.valueOf(this.currentWave.getNumber())), null);
            }

            // Same chest generation as in start, without the per-item logging.
            this.chests = this.currentWave.spawnChests().stream()
                    .collect(Collectors.toMap(location -> location, location -> {
                        Inventory createdInventory = Bukkit.createInventory(null, 27, "");

                        int count = RandomUtils.nextInt(15);
                        for (int i = 0; i < count; i++) {
                            createdInventory.setItem(RandomUtils.nextInt(27), RandomUtils.<ItemStack>getRandomObject(this.currentWave.getPrize()));
                        }

                        return createdInventory;
                    }));

            this.entities = this.currentWave.spawnEntities();
            // Resets the advance threshold base to the new wave's own mob count.
            this.maxEntityes = this.entities.size();
            log.info("Максимум мобов: " + this.maxEntityes);

            // Нацеливаем нового моба на рандомного
            for (Entity entity : this.entities)
                if (entity instanceof Creature) {
                    Creature creature = (Creature) entity;
                    creature.setTarget(CollectionUtils.<PlayerDataDungeon>random(this.players).getPlayer());
                }

            this.players.forEach(playerDataDungeon -> playerDataDungeon.getPlayer().teleport(this.currentWave.getStartLocation()));
        } else {
            end();
        }
    }

    /**
     * Clears the chest map and exits every player with NORMAL_FINISH, which gives prizes. Each
     * player then gets fireworks and a title, and the list of names is broadcast.
     */
    public void end() {
        log.info("Данж полностью пройден: " + this.players);

        this.chests.clear();
        StringBuilder playerNames = new StringBuilder();
        // A copy is needed because quit() removes each player. The final quit() triggers reset(),
        // so this.players ends up empty.
        for (PlayerDataDungeon data : new ArrayList<>(this.players)) {
            Player player = data.getPlayer();
            quit(player, ExitCause.NORMAL_FINISH);
            // Effects and title come after quit, so the player sees them at quitSpawn with their
            // old inventory restored.
            dungeonService.getPlayEffectService().spawnFW(player, 10);
            PlayerUtils.sendTitle(player, Message.getTranslation("вы_прошли_данж", data.getSession().getLang()), null, 10, 150, 20);
            playerNames.append(player.getDisplayName()).append("§6, ");
        }
        // Each name is followed by a four-character separator, which matches the 4 passed to
        // removeLast: "A§6, B§6, " becomes "A§6, B".
        playerNames = new StringBuilder(StringUtils.removeLast(playerNames.toString(), 4));
        MessageUtils.broadcast("игроки_прошли_данж", "{players}", playerNames.toString());
    }

    /**
     * Players are cleared without calling quit, so their inventories and sidebars are not restored
     * here; quit calls this only once players is already empty. Setting currentWave to null
     * reopens joining.
     */
    public void reset() {
        this.players.clear();
        this.leavePlayers.clear();
        this.isGameNow = false;

        if (this.checkEntity != null) {
            try {
                // BukkitRunnable.cancel throws IllegalStateException if the task was never
                // scheduled; any exception here is ignored so the cleanup below still runs.
                this.checkEntity.cancel();
            } catch (Exception ignored) {
            }
            this.checkEntity = null;
        }
        for (Entity entity : this.entities) {
            entity.remove();
        }


        for (Item item : this.itemsDrop) {
            item.remove();
        }

        // Rewinds to the first wave, although start also makes its own fresh iterator.
        this.iteratorWave = waves.iterator();
        this.entities.clear();
        this.itemsDrop.clear();
        if (this.currentWave != null) {
            this.currentWave.removeChests();
        }
        this.currentWave = null;
    }

    public List<Item> getItemsDrop() {
        return itemsDrop;
    }

    public boolean isGameNow() {
        return isGameNow;
    }

    /**
     * Fills {wave} with the current wave number, or with the waiting text before start.
     */
    public String getStageDisplay(Lang lang) {
        return Message.getTranslation("данж_sidebar", lang).replace("{wave}", this.currentWave != null ? String.valueOf(this.currentWave.getNumber()) : "Ждем начала");
    }

    public Location getJoinClickButton() {
        return this.joinClickButton;
    }

    public Location getQuitClickButton() {
        return this.quitClickButton;
    }

    public Wave getCurrentWave() {
        return this.currentWave;
    }

    public List<Entity> getEntities() {
        return this.entities;
    }

    public Map<Location, Inventory> getChests() {
        return this.chests;
    }

}
