/*
 * Keeps one cached in-memory record of a player's Atlas progress (experience, quest progress,
 * opened portals, portal styles, horses and houses), loaded from SQL tables on first lookup and
 * written back when the cache drops it. Callers reach it through getAtlasPlayer, whose Guava cache
 * runs initSync on a miss, while the cache's removal listener calls save. Quest progress, portals,
 * horses and houses each have a join* twin holding what was loaded or last saved, and the save
 * helpers diff the live collection against that twin to choose inserts, updates and deletes before
 * resetting it. Loading and saving both lock on the player id through XSync, so the two never
 * overlap for one player.
 */
package net.drasavel.atlas.service.atlas;

import com.antkorwin.xsync.XSync;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import net.drasavel.atlas.architecture.quest.Quest;
import net.drasavel.atlas.architecture.quest.QuestProgress;
import net.drasavel.atlas.architecture.quest.QuestProgressStatus;
import net.drasavel.atlas.service.atlas.buildings.Build;
import net.drasavel.atlas.service.atlas.buildings.house.House;
import net.drasavel.atlas.service.atlas.buildings.house.HouseService;
import net.drasavel.atlas.service.horse.AtlasHorse;
import net.drasavel.atlas.service.portal.Portal;
import net.drasavel.atlas.service.portal.PortalService;
import net.drasavel.atlas.service.portal.PortalStyle;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.coins.DefaultCoinsService;
import net.drasavel.bukkit.service.gamesystems.gui.DefaultGuiService;
import net.drasavel.bukkit.service.gamesystems.gui.GuiService;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.SQL;
import net.drasavel.core.api.ServerUtils;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.jooq.Record;

public class AtlasPlayer {

    private static final Logger log = Logger.getLogger(AtlasPlayer.class.getName());
    private final AtlasService atlasService = AtlasService.getInstance();
    private final GuiService guiService = DefaultGuiService.getInstance();
    /**
     * Per-player-id lock shared by initSync and save across all instances, so a load and a save
     * for the same id run one after the other.
     */
    private static final XSync<Integer> xSync = new XSync<>();
    /**
     * Holds up to 1000 players, each dropped ten minutes after it was put in; every removal,
     * whether by size, expiry or clearCache, passes the player to this listener, which saves it.
     */
    private static final Cache<Integer, AtlasPlayer> cache = CacheBuilder.newBuilder().maximumSize(1000).expireAfterWrite(10, TimeUnit.MINUTES).removalListener(removalNotification -> {
        AtlasPlayer atlasPlayer = (AtlasPlayer) removalNotification.getValue();
        atlasPlayer.save();
    }).build();

    private final int playerId;
    private final Session session;
    private int experience;
    /**
     * Final and set to 0, so getLevel always returns 0.
     */
    private final int level = 0;

    /**
     * Portal ids known to be stored, from loading or the last save; savePortals inserts only ids
     * missing here.
     */
    private HashMap<Integer, Portal> joinOpenPortals = new HashMap<>();
    private HashMap<Integer, Portal> openPortals = new HashMap<>();
    private HashMap<Integer, PortalStyle> portalStyles = new HashMap<>();
    /**
     * Chosen style id, starting at 1; no SQL in this class reads or writes it.
     */
    private int portalStyle = 1;

    private HashMap<String, AtlasHorse> joinAtlasHorses = new HashMap<>();
    private HashMap<String, AtlasHorse> atlasHorses = new HashMap<>();

    /**
     * Snapshot of quest progress as loaded or last saved, diffed against questsProgress by
     * saveQuests.
     */
    private HashMap<Integer, QuestProgress> joinQuestProgresses = new HashMap<>();
    private final HashMap<Integer, QuestProgress> questsProgress = new HashMap<>();
    /**
     * Highest quest id in questsProgress, computed after loading and raised by addQuest.
     */
    private int maxQuestStep;
    /**
     * Quest id last set from a loaded row with status id 1 or by liteChooseQuest.
     */
    private int activeQuestStep;

    private List<House> joinHouses = new ArrayList<>();
    private List<House> houses = new ArrayList<>();


    /**
     * Loads nothing; getAtlasPlayer is the path that also runs initSync.
     */
    public AtlasPlayer(int playerId) {
        this.playerId = playerId;
        this.session = Session.getSession(playerId);
    }

    public static AtlasPlayer getAtlasPlayer(Player player) {
        return AtlasPlayer.getAtlasPlayer(Session.getSession(player).getId());
    }

    public static AtlasPlayer getAtlasPlayer(Session session) {
        return AtlasPlayer.getAtlasPlayer(session.getId());
    }

    /**
     * On a miss Guava runs the loader once for the key while other callers for that key wait;
     * SneakyThrows lets the checked ExecutionException from a failing loader escape without a
     * throws clause.
     */
    @SneakyThrows
    public static AtlasPlayer getAtlasPlayer(int playerId) {
        return cache.get(playerId, () -> new AtlasPlayer(playerId).initSync());
    }

    /**
     * Each invalidated entry goes through the removal listener, so every cached player is saved as
     * it is dropped.
     */
    public static void clearCache() {
        cache.invalidateAll();
    }

    public static void clearCache(int id) {
        cache.invalidate(id);
    }

    /**
     * Runs under the player id lock, then returns this so the cache loader can use the loaded
     * object directly.
     */
    public synchronized AtlasPlayer initSync() {
        xSync.execute(playerId, () -> {
            log.info("Загружаем Атлас игрока " + playerId);
            // fetchOne returns null when the player has no row, which sends control to the
            // new-player path below.
            Record recordPlayer = SQL.getJooq().fetchOne("SELECT * FROM " + atlasService.ATLAS_PLAYER_TABLE + " WHERE `player_id`=?", playerId); //загружаем таблицу
            if (recordPlayer != null) {
                experience = recordPlayer.get("exp", int.class);
                loadPlayerQuests();
                loadPlayerPortals();
                loadPlayerPortalStyles();
                loadPlayerAtlasHorses();
                loadPlayerHouses();
                log.info("Атлас игрок " + playerId + " загружен");
                return;
            }
            // New-player path: inserts the row, starts experience at 0 and grants 10 coins; no
            // load helper runs, so every collection stays empty and maxQuestStep stays 0.
            SQL.getJooq().execute("INSERT INTO " + atlasService.ATLAS_PLAYER_TABLE + " (`player_id`) VALUES (?)", playerId);
            experience = 0;
            DefaultCoinsService.getInstance().addCoins(playerId, ServerUtils.CURRENT_SERVER_NAME, 10);
        });
        return this;
    }

    private void loadPlayerQuests() {
        SQL.getJooq().fetch("SELECT * FROM " + atlasService.QUEST_PROGRESS_TABLE + " WHERE `player_id`=?", playerId).forEach(record -> {
            int questId = record.get("quest_id", int.class);
            int statusId = record.get("status", int.class);
            Timestamp dateStart = record.get("date_start", Timestamp.class);
            Timestamp dateComplete = record.get("date_complete", Timestamp.class);
            // A row with status id 1 sets activeQuestStep to its quest id.
            if (statusId == 1) activeQuestStep = questId;
            // Separate QuestProgress objects go into the live map and the snapshot, so changing a
            // live entry's status leaves the snapshot as loaded and saveQuests can spot the
            // change.
            questsProgress.put(questId, new QuestProgress(this,
                    atlasService.getQuest(questId),
                    QuestProgressStatus.getStatusById(statusId),
                    dateStart,
                    dateComplete));
            joinQuestProgresses.put(questId, new QuestProgress(this,
                    atlasService.getQuest(questId),
                    QuestProgressStatus.getStatusById(statusId),
                    dateStart,
                    dateComplete));
        });

        // Guarantees at least one key so Collections.max below cannot throw on an empty set;
        // addQuest puts it only in the live map, so the next save inserts it.
        if (!questsProgress.containsKey(0)) {
            addQuest(0, QuestProgressStatus.COMPILE);
        }

        // For loaded quest ids {0, 3, 7} this gives 7.
        maxQuestStep = Collections.max(questsProgress.keySet());

        // When quest 19 is held but not complete, session metadata is pointed at portal 3's block,
        // with 19 as the quest id and 20 as the next one.
        if (questsProgress.containsKey(19) && questsProgress.get(19).getStatus() != QuestProgressStatus.COMPLETE) {
            session.setMetadata("quest-need-block", PortalService.getInstance().getPortal(3).getLocation().getBlock());
            System.out.println("Нужен портал: " + PortalService.getInstance().getPortal(3).getLocation().getBlock());
            session.setMetadata("quest-need-block-id", 19);
            session.setMetadata("quest-need-block-next", 20);
        }
    }

    /**
     * openPortals is rebuilt here, but joinOpenPortals is only added to, receiving the same portal
     * for each loaded id.
     */
    private void loadPlayerPortals() {
        openPortals = new HashMap<>();
        SQL.getJooq().fetch("SELECT * FROM " + atlasService.PLAYERS_PORTALS + " WHERE `player_id`=?", playerId).forEach(record -> {
            int portalId = record.get("portal_id", int.class);
            openPortals.put(portalId, PortalService.getInstance().getPortal(portalId));
            joinOpenPortals.put(portalId, PortalService.getInstance().getPortal(portalId));
        });
    }

    /**
     * Styles have no snapshot because addPortalStyle writes each new one to the table immediately.
     */
    private void loadPlayerPortalStyles() {
        portalStyles = new HashMap<>();
        SQL.getJooq().fetch("SELECT * FROM " + PortalService.PLAYER_PORTAL_STYLES + " WHERE `player_id`=?", playerId).forEach(record -> {
            int styleId = record.get("style_id", int.class);
            PortalStyle portalStyle = PortalService.getInstance().getPortalStyle(styleId);
            portalStyles.put(styleId, portalStyle);
        });
    }

    /**
     * Horses are keyed by name, so if two rows share a name only the later one is kept; the
     * snapshot is then copied from the loaded map.
     */
    private void loadPlayerAtlasHorses() {
        atlasHorses = new HashMap<>();
        SQL.getJooq().fetch("SELECT * FROM " + atlasService.PLAYERS_HORSES + " WHERE `player_id`=?", playerId).forEach(record -> {
            AtlasHorse atlasHorse = new AtlasHorse(record.get("horse_id", int.class), record.get("name", String.class), record.get("lore", String.class),
                    record.get("health", int.class), record.get("strong", int.class), record.get("speed", int.class));
            atlasHorses.put(atlasHorse.getName(), atlasHorse);
        });
        joinAtlasHorses = new HashMap<>(atlasHorses);
    }

    /**
     * Each house_id is resolved through HouseService.getHouseList() and added to both the live
     * list and the snapshot.
     */
    private void loadPlayerHouses() {
        houses = new ArrayList<>();
        SQL.getJooq().fetch("SELECT * FROM " + atlasService.PLAYERS_HOUSES + " WHERE `player_id`=?", playerId).forEach(housesRecord -> {
            int houseId = housesRecord.get("house_id", int.class);
            houses.add(HouseService.getHouseList().get(houseId));
            joinHouses.add(HouseService.getHouseList().get(houseId));
        });
    }


    /**
     * Changes memory only; the next save writes the total to the exp column.
     */
    public void addExp(int amount) {
        experience += amount;
    }

    /**
     * Ignores and logs an id that is already present, so an existing progress entry is never
     * replaced; new entries get the current time as start and no completion date.
     */
    public synchronized void addQuest(int questId, QuestProgressStatus status) {
        if (!questsProgress.containsKey(questId)) {
            questsProgress.put(questId, new QuestProgress(this,
                    atlasService.getQuest(questId),
                    status,
                    new Timestamp(new java.util.Date().getTime()),
                    null));
            System.out.println("2 Добавлен questProgress = " + questId);
            // Reloads the quest list GUI only if it is already loaded for this session.
            if (session != null && DefaultGuiService.getInstance().isLoadedGui(session, "atlas.quest.all")) {
                DefaultGuiService.getInstance().reloadGui(session, "atlas.quest.all");
            }
            if (questId > maxQuestStep) maxQuestStep = questId; //обновляем максимальный шаг квеста игрока
        } else log.warning("Попытались добавить квест игроку " + playerId + ", но у него уже есть такой квест!");
    }

    public void addQuest(int questId) {
        this.addQuest(questId, QuestProgressStatus.STARTED);
    }

    /**
     * Creates the entry first when missing, because liteChooseQuest reads it without a null check.
     */
    public void startAndChooseQuest(int questId) {
        if (!questsProgress.containsKey(questId)) {
            addQuest(questId, QuestProgressStatus.COMPILE);
        }
        chooseQuest(questId);
    }

    /**
     * Only schedules the work: the SQL runs later on the async scheduler under the player id lock,
     * so this method returns before anything is written.
     */
    public synchronized void save() {
        log.info("Сохраняем Atlas прогресс игрока " + playerId);
        AsyncScheduler.run(() -> xSync.execute(playerId, () -> {
            SQL.getJooq().execute("UPDATE " + atlasService.ATLAS_PLAYER_TABLE + " SET `exp`=? WHERE `player_id`=?", experience, playerId);
            saveQuests();
            savePortals();
            saveAtlasHorses();
            saveHouses();
            log.info("Сохранили Atlas прогресс игрока " + playerId);
        }));
    }

    /**
     * Ids missing from the snapshot are inserted in full; ids present get an UPDATE of status
     * alone when status or either date differs, with the dates compared by reference through !=.
     * No quest rows are ever deleted here.
     */
    private void saveQuests() {
        questsProgress.forEach((questId, questProgress) -> {
            if (joinQuestProgresses.containsKey(questId)) {
                QuestProgress oldQuestProgress = joinQuestProgresses.get(questId);
                if (oldQuestProgress.getStatus() != questProgress.getStatus() || oldQuestProgress.getDateStart() != questProgress.getDateStart() || oldQuestProgress.getDateComplete() != questProgress.getDateComplete())
                    SQL.getJooq().fetchAsync("UPDATE " + atlasService.QUEST_PROGRESS_TABLE + " SET `status`=" + questProgress.getStatus().getId() + " WHERE `player_id`=" + playerId + " AND `quest_id`=" + questId);
            } else
                SQL.getJooq().fetchAsync("INSERT INTO " + atlasService.QUEST_PROGRESS_TABLE + "(`player_id`,`quest_id`,`status`,`date_start`,`date_complete`) VALUES(?,?,?,?,?);", playerId, questId, questProgress.getStatus().getId(), questProgress.getDateStart(), questProgress.getDateComplete());
        });
        joinQuestProgresses = new HashMap<>(questsProgress);
    }

    /**
     * Only inserts; no portal row is deleted here.
     */
    private void savePortals() {
        openPortals.forEach((portalId, portal) -> {
            if (!joinOpenPortals.containsKey(portalId))
                SQL.getJooq().fetchAsync("INSERT INTO " + atlasService.PLAYERS_PORTALS + "(`player_id`,`portal_id`) VALUES(?,?);", playerId, portalId);
        });
        joinOpenPortals = new HashMap<>(openPortals);
    }

    /**
     * Example: snapshot {A, B} and live {B, C} insert C, update B's health, strong and speed, and
     * delete A.
     */
    private void saveAtlasHorses() {
        atlasHorses.forEach((name, atlasHorse) -> {
            if (!joinAtlasHorses.containsKey(name)) {
                SQL.getJooq().fetchAsync("INSERT INTO " + atlasService.PLAYERS_HORSES + "(`player_id`,`horse_id`,`name`,`lore`,`health`,`strong`,`speed`) VALUES(?,?,?,?,?,?,?);", playerId, atlasHorse.getId(), atlasHorse.getName(), atlasHorse.getLore(), atlasHorse.getHealth(), atlasHorse.getStrong(), atlasHorse.getSpeed());
            } else {
                SQL.getJooq().fetchAsync("UPDATE " + atlasService.PLAYERS_HORSES + " SET`health`=?, `strong`=? ,`speed`=? WHERE `player_id`=? AND `name`=?;", atlasHorse.getHealth(), atlasHorse.getStrong(), atlasHorse.getSpeed(), playerId, atlasHorse.getName());
            }
        });
        joinAtlasHorses.forEach((name, atlasHorse) -> {
            if (!atlasHorses.containsKey(name)) {
                SQL.getJooq().fetchAsync("DELETE FROM " + atlasService.PLAYERS_HORSES + " WHERE `player_id`=? AND `name`=?;", playerId, atlasHorse.getName());
            }
        });
        joinAtlasHorses = new HashMap<>(atlasHorses);
    }

    /**
     * New houses are inserted, houses given up (removeBuild) are deleted.
     */
    private void saveHouses() {
        // Uses List.contains, so House equality decides which rows are inserted or deleted.
        houses.forEach(build -> {
            if (!joinHouses.contains(build))
                SQL.getJooq().fetchAsync("INSERT INTO " + atlasService.PLAYERS_HOUSES + "(`player_id`,`house_id`) VALUES(?,?);", playerId, build.getId());
        });
        joinHouses.forEach(build -> {
            if (!houses.contains(build))
                SQL.getJooq().fetchAsync("DELETE FROM " + atlasService.PLAYERS_HOUSES + " WHERE `player_id`=? AND `house_id`=?;", playerId, build.getId());
        });
        joinHouses = new ArrayList<>(houses);
    }

    /**
     * getOrDefault with null gives the same result as get; a missing quest yields null.
     */
    private QuestProgress getQuestProgress(int questId) {
        return getQuestsProgress().getOrDefault(questId, null);
    }

    /**
     * Treats a quest the player does not hold as CLOSE.
     */
    public QuestProgressStatus getStatusByQuest(int questId) {
        QuestProgress questProgress = getQuestProgress(questId);
        if (questProgress != null) {
            return getQuestProgress(questId).getStatus();
        } else return QuestProgressStatus.CLOSE;
    }

    /**
     * The quest goes into the session's gui-quest metadata before the atlas.quest GUI is reloaded
     * and opened.
     */
    public void openQuestGuiMenu(int questId) {
        Quest quest = atlasService.getQuest(questId);
        session.setMetadata("gui-quest", quest);
        guiService.reloadAndOpenGui(session, "atlas.quest");
    }

    /**
     * Checks the status first, so the reward is given at most once per quest; the quest list GUI
     * is reloaded even when it was already complete.
     */
    public void completeQuest(int questId) {
        if (questsProgress.containsKey(questId)) {
            if (questsProgress.get(questId).getStatus() != QuestProgressStatus.COMPLETE) {
                questsProgress.get(questId).giveReward(session);
                questsProgress.get(questId).setStatus(QuestProgressStatus.COMPLETE);
            }
            guiService.reloadGui(session, "atlas.quest.all");
        } else
            log.warning("Попытались закончить квест " + questId + " для " + session.getId() + ", но такой квест у игрока не найден!");
    }

    /**
     * Requires questId to be in questsProgress and in atlasService.getQuests(), since both lookups
     * are used without null checks; it sets COMPILE even on a completed quest.
     */
    public void liteChooseQuest(int questId) {
        questsProgress.get(questId).setStatus(QuestProgressStatus.COMPILE);
        activeQuestStep = questId;
        Quest quest = atlasService.getQuests().get(questId);
        Player player = session.getPlayer();
        quest.navigate(player);
    }

    /**
     * Same as liteChooseQuest, then also opens the quest GUI for that quest.
     */
    public void chooseQuest(int questId) {
        liteChooseQuest(questId);
        openQuestGuiMenu(questId);
    }

    /**
     * Only new ids send the message; the portal is written to the table by the next save.
     */
    public void addPortal(int portalId) {
        if (!openPortals.containsKey(portalId)) {
            session.sendTranslation("atlas.portal.найден");
            openPortals.put(portalId, PortalService.getInstance().getPortal(portalId));
        }
    }

    /**
     * Unlike portals, a new style is inserted right away rather than at save.
     */
    public void addPortalStyle(int styleId) {
        if (!portalStyles.containsKey(styleId)) {
            session.sendTranslation("atlas.portal.добавлен_стиль");
            portalStyles.put(styleId, PortalService.getInstance().getPortalStyle(styleId));
            SQL.getJooq().fetchAsync("INSERT INTO " + PortalService.PLAYER_PORTAL_STYLES + "(`player_id`,`style_id`) VALUES(?,?);", playerId, styleId);
        }
    }

    /**
     * Horse identity is the name, matching the keys of atlasHorses and the name column in
     * saveAtlasHorses.
     */
    public boolean hasAtlasHorse(AtlasHorse atlasHorse) {
        return atlasHorses.containsKey(atlasHorse.getName());
    }

    public void addAtlasHorse(AtlasHorse atlasHorse) {
        atlasHorses.put(atlasHorse.getName(), atlasHorse);
    }
    public void removeAtlasHorse(AtlasHorse atlasHorse) {
        atlasHorses.remove(atlasHorse.getName());
    }
    public void updateAtlasHorse(AtlasHorse atlasHorse) {
        // replace does nothing when no horse with that name is held.
        atlasHorses.replace(atlasHorse.getName(), atlasHorse);
    }

    /**
     * Any Build that is not a House makes the cast throw ClassCastException.
     */
    public void addBuild(Build build) {
       houses.add((House) build);
    }
    public void removeBuild(Build build){
       houses.remove(build);
    }

    /**
     * Draws ten segments, green while i/10 < percent, so percent is read as a fraction; 0.35 gives
     * four green (0, 0.1, 0.2, 0.3) and six red, and any value above 0.9 gives all green.
     */
    public String getProgressLine(float percent) {
        StringBuilder percentLine = new StringBuilder(ChatColor.WHITE + "[");
        for (float i = 0; i < 10; i += 1) {
            if (i / 10 < percent) {
                percentLine.append(ChatColor.GREEN).append("▮");
            } else percentLine.append(ChatColor.RED).append("▮");
        }
        percentLine.append(ChatColor.WHITE).append("]");
        return percentLine.toString();
    }

    public boolean hasPortalStyle(int id) {
        return portalStyles.containsKey(id);
    }

    /**
     * Sets the id without checking hasPortalStyle.
     */
    public void choosePortalStyle(int id) {
        portalStyle = id;
    }

    public GuiService getGuiService() {
        return guiService;
    }

    public Session getSession() {
        return session;
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * Returns the live map, so callers' changes go straight into the state that savePortals diffs.
     */
    public HashMap<Integer, Portal> getOpenPortals() {
        return this.openPortals;
    }

    public HashMap<Integer, PortalStyle> getPortalStyles() {
        return this.portalStyles;
    }

    public int getPortalStyle() {
        return this.portalStyle;
    }

    public HashMap<String, AtlasHorse> getAtlasHorses() {
        return atlasHorses;
    }

    public HashMap<Integer, QuestProgress> getQuestsProgress() {
        return questsProgress;
    }

    public int getMaxQuestStep() {
        return maxQuestStep;
    }

    public int getActiveQuestStep() {
        return activeQuestStep;
    }

    /**
     * Returns the live list; changes made through it are diffed by saveHouses like those from
     * addBuild and removeBuild.
     */
    public List<House> getHouses() {
        return houses;
    }
}
