/*
 * Sets up per-server database tables when the bean starts, keeps quests and their answers in two
 * in-memory maps, and fills each joining player's sidebar and hotbar. onInit creates the tables,
 * stores the bean as the static instance and calls onEnable, which loads the maps and registers
 * two quest GUIs; afterConfigReload runs onDisable then onEnable to clear every cached AtlasPlayer
 * and reload. On join, values that need database reads are fetched in an AsyncScheduler task and
 * applied through Scheduler.run. The coin entries are stored in session metadata, where the
 * CoinsChangeEvent handler finds and updates them. Kill, death and block-break handlers add
 * statistics and experience, and quitting drops the player's AtlasPlayer cache entry.
 */
package net.drasavel.atlas.service.atlas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import net.drasavel.atlas.architecture.quest.Quest;
import net.drasavel.atlas.architecture.quest.QuestAnswer;
import net.drasavel.atlas.architecture.quest.QuestType;
import net.drasavel.atlas.service.quest.QuestService;
import net.drasavel.atlas.service.quest.gui.menu.IndividualGuiMenuQuest;
import net.drasavel.atlas.service.quest.gui.menu.IndividualGuiMenuQuests;
import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.coins.CoinsChangeEvent;
import net.drasavel.bukkit.api.coins.CoinsService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.arhitecture.reward.ContentReward;
import net.drasavel.bukkit.service.gamesystems.gui.DefaultGuiService;
import net.drasavel.bukkit.service.player.experience.ExperienceService;
import net.drasavel.bukkit.service.player.hotitem.HotBar;
import net.drasavel.bukkit.service.player.hotitem.HotItem;
import net.drasavel.bukkit.service.player.hotitem.defaulthotitems.HotItemCommand;
import net.drasavel.bukkit.service.player.sidebar.DisplaysValue;
import net.drasavel.bukkit.service.player.sidebar.SideBar;
import net.drasavel.bukkit.service.specialstatus.SpecialStatusService;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.bukkit.util.TimeUtils;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.SQL;
import net.drasavel.core.api.ServerUtils;
import net.drasavel.core.api.StatisticService;
import net.drasavel.core.util.RandomUtils;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.PlayerInventory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AtlasService extends BukkitConfigurableService implements Listener {
    private final static Logger log = Logger.getLogger(AtlasService.class.getName());


    /**
     * Assigned in onInit just before the first quest load; getInstance returns null until Spring
     * has run onInit.
     */
    private static AtlasService instance;

    // Server improts
    @Autowired
    private SpecialStatusService specialStatusService;
    @Autowired
    private ExperienceService experienceService;
    @Autowired
    private CoinsService coinsService;
    @Autowired
    private StatisticService statisticService;

    // Tables
    private final String QUEST_TABLE = '`' + ServerUtils.CURRENT_SERVER_NAME + "_quests`";
    /**
     * Each name is the current server name plus a suffix, wrapped in backticks and computed once
     * per bean; with a server name of "atlas" this gives `atlas_quest_answers`, which is spliced
     * straight into the SQL strings below.
     */
    public final String QUEST_ANSWERS_TABLE = '`' + ServerUtils.CURRENT_SERVER_NAME + "_quest_answers`";
    public final String QUEST_PROGRESS_TABLE = '`' + ServerUtils.CURRENT_SERVER_NAME + "_quest_player_progress`";
    public final String ATLAS_PLAYER_TABLE = '`' + ServerUtils.CURRENT_SERVER_NAME + "_players`";
    public final String PLAYERS_PORTALS = '`' + ServerUtils.CURRENT_SERVER_NAME + "_players_portals`";
    public final String PLAYERS_HORSES = '`' + ServerUtils.CURRENT_SERVER_NAME + "_players_horses`";
    public final String PLAYERS_HOUSES = '`' + ServerUtils.CURRENT_SERVER_NAME + "_players_houses`";

    // Quest
    private HashMap<Integer, Quest> quests;
    /**
     * Keyed by answer id, not quest id, so getListAnswer has to scan every answer to find those of
     * one quest.
     */
    private HashMap<Integer, QuestAnswer> answers;

    private List<Integer> portalStyles;

    /**
     * Order matters: tables are created before the maps are loaded from them, and instance is set
     * before onEnable so getInstance is already usable while quests load.
     */
    @PostConstruct
    public void onInit() {
        // All seven CREATE statements share one try. The first one that throws skips the rest, and
        // startup still goes on to load quests from whatever tables exist.
        try {
            // The prize column holds a content key that loadQuests hands to
            // QuestService.getPrizesByContentKey, and type is the number passed to
            // QuestType.getById.
            SQL.getJooq().execute(("CREATE TABLE IF NOT EXISTS {table} (\n" +
                    "\t`id` INT(11) NOT NULL AUTO_INCREMENT,\n" +
                    "\t`type` TINYINT(4) NULL DEFAULT '2' COMMENT 'Категория квеста:\\r\\n" +
                    "0 - Main Quest\\r\\n" +
                    "1 - Side Quest\\r\\n" +
                    "2 - Events',\n" +
                    "\t`name` VARCHAR(50) NOT NULL DEFAULT 'Новый квест' COLLATE 'koi8r_general_ci',\n" +
                    "\t`lore` VARCHAR(500) NULL DEFAULT 'Новый квест' COLLATE 'koi8r_general_ci',\n" +
                    "\t`prize` VARCHAR(500) NULL DEFAULT 'experience_100' COLLATE 'koi8r_general_ci',\n" +
                    "\t`message` VARCHAR(500) NULL COLLATE 'koi8r_general_ci',\n" +
                    "\t`gps` VARCHAR(30) NULL COLLATE 'koi8r_general_ci',\n" +
                    "\tPRIMARY KEY (`id`) USING BTREE\n" +
                    ")\n" +
                    "COLLATE='koi8r_general_ci'\n" +
                    "ENGINE=InnoDB\n" +
                    ";\n").replace("{table}", QUEST_TABLE));


            // Player progress per quest; the table declares no key or index, so the schema itself
            // does not stop two rows for the same player and quest.
            SQL.getJooq().execute(("CREATE TABLE IF NOT EXISTS {table} (\n" +
                    "\t`player_id` INT(11) NOT NULL,\n" +
                    "\t`quest_id` INT(11) NOT NULL,\n" +
                    "\t`status` TINYINT(4) NULL DEFAULT '1' COMMENT 'Статус квеста:\\r\\n" +
                    "0 - Не начат\\r\\n" +
                    "1 - Начат\\r\\n" +
                    "2 - Завершен',\n" +
                    "  `date_start` timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
                    " `date_complete` timestamp NULL DEFAULT CURRENT_TIMESTAMP)\n" +
                    "COLLATE='koi8r_general_ci'\n" +
                    "ENGINE=InnoDB\n" +
                    ";\n").replace("{table}", QUEST_PROGRESS_TABLE));

            // Both columns are nullable and there is no key, so the schema does not limit rows per
            // player.
            SQL.getJooq().execute(("CREATE TABLE IF NOT EXISTS {table} (\n" +
                    "`player_id` INT(11) NULL," +
                    "`exp` INT(11) NULL DEFAULT '0')\n" +
                    "COLLATE='koi8r_general_ci'\n" +
                    "ENGINE=InnoDB\n" +
                    ";\n").replace("{table}", ATLAS_PLAYER_TABLE));

            // Indexed on both columns so rows can be looked up by player or by portal.
            SQL.getJooq().execute(("CREATE TABLE IF NOT EXISTS {table} (\n" +
                    "\t`player_id` INT(11) NULL,\n" +
                    "\t`portal_id` INT(11) NULL,\n" +
                    "\tINDEX `player_id` (`player_id`) USING BTREE,\n" +
                    "\tINDEX `portal_id` (`portal_id`) USING BTREE\n" +
                    ")\n" +
                    "COLLATE='utf8mb4_general_ci'\n" +
                    "ENGINE=InnoDB\n" +
                    ";").replace("{table}", PLAYERS_PORTALS));

            // Only player_id is indexed; health, strong and speed default to 1 when not given.
            SQL.getJooq().execute(("CREATE TABLE IF NOT EXISTS {table} (\n" +
                    "\t`player_id` INT(10) UNSIGNED NULL,\n" +
                    "\t`horse_id` INT(10) UNSIGNED NULL,\n" +
                    "\t`name` VARCHAR(50) NULL COLLATE 'utf8mb4_general_ci',\n" +
                    "\t`lore` VARCHAR(500) NULL COLLATE 'utf8mb4_general_ci',\n" +
                    "\t`health` INT(10) UNSIGNED NOT NULL DEFAULT '1',\n" +
                    "\t`strong` INT(10) UNSIGNED NOT NULL DEFAULT '1',\n" +
                    "\t`speed` INT(10) UNSIGNED NOT NULL DEFAULT '1',\n" +
                    "\tINDEX `player_id` (`player_id`) USING BTREE\n" +
                    ")\n" +
                    "COLLATE='utf8mb4_general_ci'\n" +
                    "ENGINE=InnoDB\n" +
                    ";").replace("{table}", PLAYERS_HORSES));

            SQL.getJooq().execute(("CREATE TABLE IF NOT EXISTS {table} (\n" +
                    "\t`player_id` INT(11) NULL,\n" +
                    "\t`house_id` INT(11) NULL,\n" +
                    "\tINDEX `player_id` (`player_id`) USING BTREE\n" +
                    ")\n" +
                    "COLLATE='utf8mb4_general_ci'\n" +
                    "ENGINE=InnoDB\n" +
                    ";").replace("{table}", PLAYERS_HOUSES));

            // id_quest refers to the quests table id, but no foreign key is declared, so answers
            // for a deleted quest stay in place and still load.
            SQL.getJooq().execute(("CREATE TABLE IF NOT EXISTS {table} (\n" +
                    "\t`id` INT(11) NOT NULL AUTO_INCREMENT,\n" +
                    "\t`id_quest` INT(11) NOT NULL,\n" +
                    "\t`answer_key` VARCHAR(500) NOT NULL COLLATE 'koi8r_general_ci',\n" +
                    "\t`command` VARCHAR(500) NULL  COLLATE 'koi8r_general_ci',\n" +
                    "\tPRIMARY KEY (`id`)\n" +
                    ")\n" +
                    "COLLATE='koi8r_general_ci'\n" +
                    "ENGINE=InnoDB\n" +
                    ";\n").replace("{table}", QUEST_ANSWERS_TABLE));

        } catch (Exception e) {
            // Only this warning is logged; the exception itself is not passed on or printed.
            log.warning("[AS] Не получилось создать таблицы");
        }


        instance = this;
        onEnable();
    }


    /**
     * Disable then enable: every cached AtlasPlayer is dropped first, then both maps are rebuilt
     * from the database and the GUIs are registered again.
     */
    @Override
    public void afterConfigReload() {
        onDisable();
        onEnable();
    }


    private void onEnable() {
        loadQuests();
    }

    /**
     * Also runs when Spring destroys the bean, and empties the AtlasPlayer cache for all players
     * at once.
     */
    @PreDestroy
    public void onDisable() {
        AtlasPlayer.clearCache();
    }


    /**
     * Each call builds new maps instead of clearing the old ones, so callers still holding a map
     * from getQuests or getAnswers keep the data from before the reload.
     */
    private void loadQuests() {
        answers = new HashMap<>();
        SQL.getJooq().fetch("SELECT * FROM " + QUEST_ANSWERS_TABLE).forEach(
                record -> {
                    // Answers are loaded before quests, but neither step checks the other, so an
                    // answer whose quest is missing is still kept.
                    final int answerId = record.get("id", int.class);
                    final int questId = record.get("id_quest", int.class);
                    final String answerKey = record.get("answer_key", String.class);
                    final String command = record.get("command", String.class);
                    answers.put(answerId, new QuestAnswer(answerId, questId, answerKey, command));
                }
        );


        quests = new HashMap<>();
        SQL.getJooq().fetch("SELECT * FROM " + QUEST_TABLE).forEach(
                record -> {
                    final int questId = record.get("id", int.class);
                    final int type = record.get("type", int.class);
                    final String name = record.get("name", String.class);
                    final String lore = record.get("lore", String.class);
                    final String prizeContentKey = record.get("prize", String.class);
                    final String messageQuest = record.get("message", String.class);
                    final String gps = record.get("gps", String.class);

                    // The prize string becomes the quest's reward list here, once per load, not
                    // each time a quest is completed.
                    List<ContentReward> prizes = QuestService.getPrizesByContentKey(prizeContentKey);
                    quests.put(questId, new Quest(questId, QuestType.getById(type), name, lore, prizes, messageQuest, gps));
                }
        );

        // Called on every load, so a config reload registers both GUI keys again with the same
        // factories.
        DefaultGuiService.getInstance().registerGui("atlas.quest.all", IndividualGuiMenuQuests::new);
        DefaultGuiService.getInstance().registerGui("atlas.quest", IndividualGuiMenuQuest::new);
    }

    /**
     * The synchronous part adds play time, online count, level and progress at once; coins, the
     * compass item and the NPC update come later from the async task.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Session session = Session.getSession(event.getPlayer());
        SideBar sideBar = session.getSideBar();

        List<DisplaysValue> atlasValues = new LinkedList<>();

        // GlobalPlayTime
        long millisOnline = session.getPlayerData().getSecondsOnline() * 1000L;
        // Play time is shown only from one hour on: 3599 seconds gives 3,599,000 ms and is
        // skipped, while 3600 seconds gives exactly 3,600,000 and is shown; the factor 1000L makes
        // the product a long.
        if(millisOnline  >= 3_600_000) {
            atlasValues.add(
                    sideBar.setValue("sidebar.alltime", TimeUtils.display(millisOnline, session.getLang(), false, true, false, false, false), 40, false, true)
                            .setTranslte(true)
            );
        }

        // Online
        int online = Bukkit.getServer().getOnlinePlayers().size();
        // The live count is set with setValueInt and the entry is kept under the same key in
        // session metadata, so it can later be found from the session.
        var onlineValue = sideBar.setValue("sidebar.online", online, 100, false, false).setTranslte(true);
        onlineValue.setValueInt(online);
        atlasValues.add(onlineValue);
        session.setMetadata("sidebar.online", onlineValue);
        // Loaded first: a new player's 10 coins are given here, before the balance is read below.
        AtlasPlayer atlasPlayer = AtlasPlayer.getAtlasPlayer(session);
        // Experience and both coin balances are read inside the async task; the sidebar and hotbar
        // changes are handed to Scheduler.run instead of being made there.
        AsyncScheduler.run(() -> {
            experienceService.getExperience(session.getId(), experienceUser -> {

                // Two separate balances: the coin named after the current server and the coin
                // named "gold".
                final int money = coinsService.getCoins(session.getId(), ServerUtils.CURRENT_SERVER_NAME);
                final int gold = coinsService.getCoins(session.getId(), "gold");

                Scheduler.run(() -> {
                    // The entry is created with 0 and then set to the fetched balance; until it is
                    // stored in metadata, the CoinsChangeEvent handler finds nothing and ignores
                    // money changes for this player.
                    var mycoins = sideBar.setValue("sidebar.money", 0, 101, false, true).setTranslte(true);
                    mycoins.setValueInt(money);
                    session.setMetadata("sidebar.money_coins", mycoins);
                    atlasValues.add(mycoins);

                    //gold
                    var goldcoins = sideBar.setValue("sidebar.gold", 0, 102, false, false).setTranslte(true);
                    goldcoins.setValueInt(gold);
                    session.setMetadata("sidebar.gold_coins", goldcoins);
                    atlasValues.add(goldcoins);

                    HotBar hotBar = session.getHotBar();
                    // Компаc добавление на хот бар
                    HotItem hotItem = hotBar.addItem(new HotItemCommand(hotBar, MaterialUtils.getMaterial("COMPASS"), "atlas.menu.item", 8, "/menu").setTranslate(true));
                    hotItem.setTranslate(true);
                    hotBar.addItem(hotItem);

                    // A missing experience record skips only the NPC update; coins and the compass
                    // have already been added by this point.
                    if(experienceUser == null) {
                        System.out.println("Level System: Игрок '" + session.getId() + "' не имеет experienceUser");
                        return;
                    }

                    experienceService.updateNPC(experienceUser);
                });
            });
        });


        // Level
        var lvl = sideBar.setValue("atlas.sidebar.lvl", atlasPlayer.getLevel(), 103, false, true).setTranslte(true);
        atlasValues.add(lvl);

        // Level progress
        var expProgress = sideBar.setValue("atlas.sidebar.lvl_progress", atlasPlayer.getProgressLine(0F), 104, true, false).setTranslte(true);
        atlasValues.add(expProgress);

        specialStatusService.broadcast(session, "join_hub");
    }

    /**
     * Unknown ids log a warning and return null, so callers must check the result.
     */
    public Quest getQuest(int questId) {
        if(quests.containsKey(questId)) {
            return quests.get(questId);
        }

        log.warning("Не найден квест id: " + questId);
        return null;
    }


    /**
     * Returns null for an unknown quest but an empty list for a known quest with no answers; the
     * list follows HashMap iteration order, not answer id order.
     */
    public List<QuestAnswer> getListAnswer(int questId) {
        List<QuestAnswer> answersList = new ArrayList<>();
        if(!quests.containsKey(questId)) {
            log.warning("Не найден квест id: " + questId);
            return null;
        }

        answers.forEach((id, answer) -> {
            if(answer.getIdQuest() == questId) {
                answersList.add(answer);
            }
        });


        return answersList;
    }



    // Пользователь вышел
    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerQuitEvent(PlayerQuitEvent event) {
        // Clears only this player's cache entry; the sidebar metadata set on join is not touched
        // here.
        Session session = Session.getSession(event.getPlayer());

        specialStatusService.broadcast(session, "quit_hub");

        AtlasPlayer.clearCache(session.getId());
    }

    /**
     * MONITOR runs after other priorities. The display and the money statistic change only if the
     * player has a session and the join task has already stored the matching metadata entry; gold
     * changes update the display but record no statistic.
     */
    @EventHandler(priority=EventPriority.MONITOR)
    public void on(CoinsChangeEvent event) {
        Session user = Session.getSession(event.getPlayerId());
        if(user != null) {
            if(event.getCoinsName().equals(ServerUtils.CURRENT_SERVER_NAME)) {
                DisplaysValue value = user.getMetadata("sidebar.money_coins");
                if(value != null) {
                    value.setValueInt(event.getNewCoins());
                    statisticService.setStatistic(event.getPlayerId(), ServerUtils.CURRENT_SERVER_NAME + ".money", event.getNewCoins());
                }
            }
            if(event.getCoinsName().equals("gold")) {
                DisplaysValue value = user.getMetadata("sidebar.gold_coins");
                if(value != null) {
                    value.setValueInt(event.getNewCoins());
                }
            }
        }
    }

    /**
     * Counts non-player kills made by players; player victims are left to the PlayerDeathEvent
     * handler.
     */
    @EventHandler(priority=EventPriority.MONITOR)
    public void on(EntityDeathEvent event) {

        if (event.getEntity().getKiller() == null) return;
        if (event.getEntity().getKiller().getType() != EntityType.PLAYER) return;
        if (event.getEntity().getType() == EntityType.PLAYER) return;


        Session killer = Session.getSession(event.getEntity().getKiller());


        statisticService.addStatistic(killer.getId(), ServerUtils.CURRENT_SERVER_NAME + ".kill_mobs", 1);

        // Only when RandomUtils.nextInt(2) returns 1 does the killer get 1 experience point; the
        // kill statistic above is added every time.
        if(RandomUtils.nextInt(2) == 1) {
            experienceService.getExperience(killer, (experienceUser) -> {
                experienceUser.giveExperienceActionBar(1);
            });
        }
    }

    /**
     * Every player kill by another player adds one kill_players statistic and always gives 1
     * experience point, with no random roll.
     */
    @EventHandler(priority=EventPriority.MONITOR)
    public void on(PlayerDeathEvent event) {

        if (event.getEntity().getKiller() == null) return;
        if (event.getEntity().getKiller().getType() != EntityType.PLAYER) return;

        Session killer = Session.getSession(event.getEntity().getKiller());

        statisticService.addStatistic(killer.getId(), ServerUtils.CURRENT_SERVER_NAME + ".kill_players", 1);

        experienceService.getExperience(killer, (experienceUser) -> {
            experienceUser.giveExperienceActionBar(1);
        });
    }

    /**
     * ignoreCancelled is not set, so breaks that an earlier handler cancelled are counted too.
     */
    @EventHandler(priority=EventPriority.MONITOR)
    public void on(BlockBreakEvent event) {
        statisticService.addStatistic(Session.getSession(event.getPlayer()).getId(), ServerUtils.CURRENT_SERVER_NAME + ".break_blocks_player", 1);
    }

    /**
     * True if any stack of the five listed axe materials is anywhere in the inventory; the item in
     * hand is not checked separately.
     */
    public boolean hasAxe(Player player){
        PlayerInventory inventory = player.getInventory();

        return  inventory.contains(Material.IRON_AXE) ||
                inventory.contains(Material.DIAMOND_AXE) ||
                inventory.contains(Material.GOLDEN_AXE) ||
                inventory.contains(Material.STONE_AXE) ||
                inventory.contains(Material.WOODEN_AXE);
    }

    /**
     * Same check as hasAxe, using the five listed pickaxe materials.
     */
    public boolean hasPickaxe(Player player){
        PlayerInventory inventory = player.getInventory();

        return  inventory.contains(Material.IRON_PICKAXE) ||
                inventory.contains(Material.DIAMOND_PICKAXE) ||
                inventory.contains(Material.GOLDEN_PICKAXE) ||
                inventory.contains(Material.STONE_PICKAXE) ||
                inventory.contains(Material.WOODEN_PICKAXE);
    }

    /**
     * Same check as hasAxe, using the five listed shovel materials.
     */
    public boolean hasShovel(Player player){
        PlayerInventory inventory = player.getInventory();

        return  inventory.contains(Material.IRON_SHOVEL) ||
                inventory.contains(Material.DIAMOND_SHOVEL) ||
                inventory.contains(Material.GOLDEN_SHOVEL) ||
                inventory.contains(Material.STONE_SHOVEL) ||
                inventory.contains(Material.WOODEN_SHOVEL);
    }

    /**
     * Keeps armor stands from taking damage dealt directly by a player who is not in creative
     * mode; damage whose damager is not a Player is left alone.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void OnEntityDamageByEntityEvent(EntityDamageByEntityEvent event) {
        if(event.getEntityType() == EntityType.ARMOR_STAND) {
            if(event.getDamager() instanceof Player) {
                Player player = (Player) event.getDamager();
                if(player.getGameMode() != GameMode.CREATIVE) {
                    event.setCancelled(true);
                }
            }
        }
    }




    public SpecialStatusService getSpecialStatusService() {
        return specialStatusService;
    }

    public ExperienceService getExperienceService() {
        return experienceService;
    }

    public CoinsService getCoinsService() {
        return coinsService;
    }

    public StatisticService getStatisticService() {
        return statisticService;
    }

    /**
     * The table-name getters return the names with backticks already added, ready to splice into
     * SQL text.
     */
    public String getQUEST_TABLE() {
        return QUEST_TABLE;
    }

    public String getQUEST_ANSWERS_TABLE() {
        return QUEST_ANSWERS_TABLE;
    }

    public String getQUEST_PROGRESS_TABLE() {
        return QUEST_PROGRESS_TABLE;
    }

    public String getATLAS_PLAYER_TABLE() {
        return ATLAS_PLAYER_TABLE;
    }

    public String getPLAYERS_PORTALS() {
        return PLAYERS_PORTALS;
    }

    public String getPLAYERS_HORSES() {
        return PLAYERS_HORSES;
    }

    public String getPLAYERS_HOUSES() {
        return PLAYERS_HOUSES;
    }

    /**
     * Returns the live map, not a copy; a reload puts a new map in the field, so keep calling this
     * instead of storing the result.
     */
    public HashMap<Integer, Quest> getQuests() {
        return quests;
    }

    public HashMap<Integer, QuestAnswer> getAnswers() {
        return answers;
    }

    /**
     * Nothing in this class assigns portalStyles, so callers get whatever the field holds, null by
     * default.
     */
    public List<Integer> getPortalStyles() {
        return portalStyles;
    }

    /**
     * Null until Spring has run onInit on the bean.
     */
    public static AtlasService getInstance() {
        return instance;
    }
}
