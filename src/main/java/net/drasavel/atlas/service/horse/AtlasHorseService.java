/*
 * Loads a catalogue of horse types from the plugin config, lets players buy, receive, remove and
 * update them, and spawns one ridden horse per player on demand. Startup runs through onInit,
 * which registers two GUIs and fills defaultAtlasHorses from the "horses" section, first writing
 * three sample entries when that section is missing. Purchases pass through the coin service's
 * confirmation callback, and removals through its confirm service, before the player's owned list
 * changes. Spawned horses are tracked by player name in horsesActive. The quit, vehicle-enter and
 * vehicle-exit handlers use delayed tasks and a metadata flag to despawn horses that are left
 * unridden.
 */
package net.drasavel.atlas.service.horse;

import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;

import net.drasavel.atlas.AtlasPlugin;
import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.atlas.service.atlas.AtlasService;
import net.drasavel.atlas.service.horse.gui.IndividualGuiMenuAtlasHorses;
import net.drasavel.atlas.service.horse.gui.IndividualGuiMenuDefaultAtlasHorses;
import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.coins.TakeCoinsResult;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.coins.DefaultCoinsService;
import net.drasavel.bukkit.service.gamesystems.gui.DefaultGuiService;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.ServerUtils;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.inventory.HorseInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.springframework.stereotype.Service;

@Service
public class AtlasHorseService extends BukkitConfigurableService implements Listener {

    private static final Logger log = Logger.getLogger(AtlasHorseService.class.getName());
    private static AtlasHorseService instance;
    private static AtlasService atlasService = AtlasService.getInstance();

    /**
     * Taken from the coin service singleton when this bean is constructed; it is used both to
     * charge for purchases and to confirm removals.
     */
    DefaultCoinsService defaultCoinsService = DefaultCoinsService.getInstance();

    /**
     * Catalogue keyed by the 1-based id that initHorses assigns; buy, give, remove and update all
     * look their id up here.
     */
    private final HashMap<Integer, DefaultAtlasHorse> defaultAtlasHorses = new HashMap<>();
    /**
     * Holds at most one spawned horse per player, keyed by player name. Entries are dropped on
     * removal, when a dead horse is found at the next summon, or by the delayed quit and exit
     * tasks.
     */
    private final HashMap<String, Horse> horsesActive = new HashMap<>();

    /**
     * Config section holding one subsection per horse type; the names below are the keys read
     * inside each subsection.
     */
    public final String PATH = "horses";
    public final String DELETE_HORSES = "delete_horses";

    public final String NAME = "name";
    public final String LORE = "lore";
    public final String HEALTH = "health";
    public final String STRONG = "strong";
    public final String SPEED = "speed";
    public final String PRICE_COINS = "price_coins";
    public final String PRICE_GOLD = "price_gold";

    /**
     * ATLAS is the current server name, so every translation key and both GUI ids built from it
     * change with the server.
     */
    public final String ATLAS = ServerUtils.CURRENT_SERVER_NAME;
    public final String HORSE = "horse";
    public final String CANCEL = "cancel";
    public final String APPLY = "apply";
    public final String REMOVE = "remove";
    public final String UPDATE = "update";
    public final String CONFIRM = "подтверждение";
    public final String SPAWN = "спавн";
    public final String CALLED_UP = "уже_призван_конь";

    /**
     * Keys below are built by prefixing: with a server name of atlas, CHAT_REMOVE_KEY becomes
     * atlas.horse.chat.remove.
     */
    public final String ATLAS_HORSE = ATLAS + "." + HORSE;

    public final String BOOK = ATLAS_HORSE + ".book";
    public final String CHAT = ATLAS_HORSE + ".chat";
    public final String GIVE = ATLAS_HORSE + ".give";
    public final String BUY = ATLAS_HORSE + ".buy";

    public final String BOOK_NAME_KEY = BOOK + ".name";
    public final String BOOK_CONFIRM_KEY = BOOK + ".remove"+"."+CONFIRM;
    public final String CHAT_REMOVE_KEY = CHAT + "." + REMOVE;
    public final String CHAT_UPDATE_KEY = CHAT + "." + UPDATE;
    public final String CHAT_SPAWN_KEY = CHAT + "." + SPAWN;
    public final String CHAT_CALLED_UP_KEY = CHAT + "." + CALLED_UP;
    public final String GIVE_CANCEL_KEY = GIVE + "." + CANCEL;
    public final String GIVE_APPLY_KEY = GIVE + "." + APPLY;
    public final String BUY_CANCEL_KEY = BUY + "." + CANCEL;

    @PostConstruct
    private void onInit() {
        // The static instance is assigned before the config is read, so it is set even if
        // initHorses throws for an empty catalogue.
        instance = this;
        onEnable();
    }

    /**
     * Re-runs the enable path, which registers both GUIs again and rebuilds the catalogue from the
     * current config.
     */
    public void afterConfigReload() {
        onEnable();
        onDisable();
    }

    private void onDisable() {

    }

    private void onEnable() {
        // GUI ids are the server name plus "s"-suffixed horse names; each registration passes a
        // constructor reference rather than a built menu.
        DefaultGuiService.getInstance().registerGui(ATLAS + "." + HORSE + "s", IndividualGuiMenuAtlasHorses::new);
        DefaultGuiService.getInstance().registerGui(ATLAS + ".default_" + HORSE + "s", IndividualGuiMenuDefaultAtlasHorses::new);
        initHorses();
    }

    private void initHorses() {
        BukkitConfig config = getConfig();
        defaultAtlasHorses.clear();
        // Holds help text for the config format; it is written with setDescription only after the
        // catalogue loads without throwing.
        StringBuilder desc = new StringBuilder();
        String TAB = "     ";
        desc.append("\n");
        desc.append(" horses:\n");
        desc.append("   horse1: \n");
        desc.append(TAB + NAME + " - название\n");
        desc.append(TAB + LORE + " - ключ описания\n");
        desc.append(TAB + HEALTH + " - здоровье (1-20)\n");
        desc.append(TAB + STRONG + " - выносливость (100-1000)\n");
        desc.append(TAB + SPEED + " - скорость (100-1000)\n");
        desc.append(TAB + PRICE_COINS + " - цена в монетах\n");
        desc.append(TAB + PRICE_GOLD + " - цена в золоте\n");
        // Seeds a missing section with three sample types, horse0 to horse2 because the loop bound
        // is inclusive, all with the same stats and prices, and saves before reading them back.
        if (!config.contains(PATH)) {
            for (int i = 0; i <= 2; i++) {
                config.set(PATH + ".horse" + i + "." + NAME, "лошадь_" + i);
                config.set(PATH + ".horse" + i + "." + LORE, "описание_лошади");
                config.set(PATH + ".horse" + i + "." + HEALTH, 1);
                config.set(PATH + ".horse" + i + "." + STRONG, 100);
                config.set(PATH + ".horse" + i + "." + SPEED, 100);
                config.set(PATH + ".horse" + i + "." + PRICE_COINS, 1000);
                config.set(PATH + ".horse" + i + "." + PRICE_GOLD, 100);
            }
            config.save();
        }

        // Ids count keys in the order getKeys returns them, starting at 1, so keys horse0, horse1
        // and horse2 become ids 1, 2 and 3. Reordering or deleting config entries shifts the ids
        // of later horses.
        int tempId = 0;
        for (String horseKey : config.getKeys(PATH)) {
            tempId++;
            // Each getOrSet supplies the fallback used when that field is absent from a horse's
            // subsection.
            String name = config.getOrSet(PATH + "." + horseKey + "." + NAME, "портал_название");
            String lore = config.getOrSet(PATH + "." + horseKey + "." + LORE, "портал_описание");
            int health = config.getOrSet(PATH + "." + horseKey + "." + HEALTH, 1);
            int strong = config.getOrSet(PATH + "." + horseKey + "." + STRONG, 100);
            int speed = config.getOrSet(PATH + "." + horseKey + "." + SPEED, 100);
            int priseCoins = config.getOrSet(PATH + "." + horseKey + "." + PRICE_COINS, 1000);
            int priseGold = config.getOrSet(PATH + "." + horseKey + "." + PRICE_GOLD, 100);

            // Keyed by the same tempId stored inside the horse, so the map key and the object's id
            // match.
            defaultAtlasHorses.put(tempId, new DefaultAtlasHorse(tempId, name, lore, health, strong, speed, priseCoins, priseGold));
        }
        // A section that exists but has no keys leaves the catalogue empty, and startup or reload
        // then fails with this exception.
        if (defaultAtlasHorses.isEmpty()) {
            throw new NoSuchElementException("Нет ни одной лошади");
        }
        config.setDescription(String.valueOf(desc));
    }

    /**
     * Session overloads resolve the AtlasPlayer and delegate, so the logic lives in the
     * AtlasPlayer versions.
     */
    public void buyAtlasHorse(Session session, int id, String coinsType) {
        AtlasPlayer atlasPlayer = AtlasPlayer.getAtlasPlayer(session);
        buyAtlasHorse(atlasPlayer, id, coinsType);
    }

    /**
     * The ownership check runs before payment, so an owned horse is never charged for. Gold is
     * charged the gold price, any other coins the coin price.
     */
    public void buyAtlasHorse(AtlasPlayer atlasPlayer, int id, String coinsType) {
        // id must be a catalogue key; the lookup result is used directly for the ownership check
        // and the price.
        DefaultAtlasHorse horse = getDefaultAtlasHorses().get(id);
        Session session = atlasPlayer.getSession();
        if (atlasPlayer.hasAtlasHorse(horse)) {
            session.sendTranslation(BUY_CANCEL_KEY);
            return;
        }
        // Only the literal "gold" selects the gold price. The confirmation shows the translated
        // book name, and the callback runs with whatever result the coin service reports.
        defaultCoinsService.takeCoinsWithConfirm(session, coinsType, coinsType.equals("gold") ? horse.getPriseGold() : horse.getPriseCoins(), Message.getTranslation(BOOK_NAME_KEY,
                session.getLang()), (result) -> {
            // Only a PAID result grants the horse; giveHorse repeats the ownership check, so a
            // horse gained while the confirmation was open is refused there with GIVE_CANCEL_KEY.
            if (result.equals(TakeCoinsResult.PAID)) {
                giveHorse(session, id);
            }
        });
    }

    public void giveHorse(Session session, int id) {
        AtlasPlayer atlasPlayer = AtlasPlayer.getAtlasPlayer(session);
        giveHorse(atlasPlayer, id);
    }

    /**
     * Grants a catalogue horse without payment, refusing with GIVE_CANCEL_KEY when the player
     * already owns it and confirming with GIVE_APPLY_KEY otherwise.
     */
    public void giveHorse(AtlasPlayer atlasPlayer, int id) {
        AtlasHorse atlasHorse = getDefaultAtlasHorses().get(id);
        if (atlasPlayer.hasAtlasHorse(getDefaultAtlasHorses().get(id))) {
            atlasPlayer.getSession().sendTranslation(GIVE_CANCEL_KEY);
            return;
        }
        atlasPlayer.addAtlasHorse(atlasHorse);
        atlasPlayer.getSession().sendTranslation(GIVE_APPLY_KEY);
    }

    /**
     * Asks the player to confirm, with the horse's name put into {name}, and removes the horse
     * only when the callback receives true.
     */
    public void removeAtlasHorse(Session session, int id) {
        AtlasPlayer atlasPlayer = AtlasPlayer.getAtlasPlayer(session);
        defaultCoinsService.getConfirmService().confirm(session, Message.getTranslation(BOOK_CONFIRM_KEY,
                session.getLang(), "{name}", getDefaultAtlasHorses().get(id).getName()), (done) -> {
            if (done) {
                removeAtlasHorse(atlasPlayer, id);
            }
        });

    }

    /**
     * Also despawns whatever horse is currently active for this player, whichever type it is, and
     * drops it from horsesActive so the next summon spawns a fresh one.
     */
    private void removeAtlasHorse(AtlasPlayer atlasPlayer, int id) {
        AtlasHorse atlasHorse = getDefaultAtlasHorses().get(id);
        Session session = atlasPlayer.getSession();
        atlasPlayer.removeAtlasHorse(atlasHorse);
        if (horsesActive.containsKey(session.getPlayer().getName())) {
            horsesActive.get(session.getPlayer().getName()).remove();
            horsesActive.remove(session.getPlayer().getName());
        }
        session.sendTranslation(CHAT_REMOVE_KEY);
    }

    public void updateAtlasHorse(Session session, int id) {
        AtlasPlayer atlasPlayer = AtlasPlayer.getAtlasPlayer(session);
        updateAtlasHorse(atlasPlayer, id);
    }

    /**
     * Passes the catalogue entry to AtlasPlayer.updateAtlasHorse and then reports CHAT_UPDATE_KEY
     * to the player.
     */
    public void updateAtlasHorse(AtlasPlayer atlasPlayer, int id) {
        AtlasHorse atlasHorse = getDefaultAtlasHorses().get(id);
        atlasPlayer.updateAtlasHorse(atlasHorse);
        atlasPlayer.getSession().sendTranslation(CHAT_UPDATE_KEY);
    }

    /**
     * Spawns the given horse type at the player's position with the player mounted, or refuses
     * while the player's previous horse is still alive.
     */
    public void useAtlasHorse(Session session, AtlasHorse atlasHorse) {
        Player player = session.getPlayer();
        if (horsesActive.containsKey(player.getName())) {
            Horse horse = horsesActive.get(player.getName());
            // A dead horse still in the map is a stale entry, so it is dropped and a new horse
            // spawns below.
            if (!horse.isDead()) {
                session.sendTranslation(CHAT_CALLED_UP_KEY);
                return;
            } else {
                horsesActive.remove(player.getName());
            }
        }
        // The horse is tamed, saddled and given the player as passenger before its attributes are
        // set.
        Horse horse = (Horse) player.getLocation().getWorld().spawnEntity(player.getLocation(), EntityType.HORSE);
        horse.setTamed(true);
        HorseInventory inventory = horse.getInventory();
        inventory.setSaddle(new ItemStack(Material.SADDLE, 1));
        horse.addPassenger(player);
        // The custom name is the horse name translated into the session language, followed by the
        // player name.
        horse.setCustomName(Message.getTranslation(atlasHorse.getName(), session.getLang()) + " " + player.getName());
        AttributeInstance attribute = horse.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED);
        // Config speed is divided by 1000, so speed 100 becomes a base movement speed of 0.1. A
        // missing attribute is only logged, and the horse keeps its default value.
        double param = atlasHorse.getSpeed();
        if (attribute != null) {
            attribute.setBaseValue(param / 1000);
        } else {
            log.info("HorseServise Атрибут скорости лошади несуществует(=null)!");
        }
        attribute = horse.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        if (attribute != null) {
            // Health is applied unscaled, so a config value of 20 gives a maximum health of 20.
            attribute.setBaseValue(atlasHorse.getHealth());
        } else {
            log.info("HorseServise Атрибут максимального здоровья лошади несуществует(=null)!");
        }
        attribute = horse.getAttribute(Attribute.HORSE_JUMP_STRENGTH);
        // Strength is scaled like speed, so 500 becomes a jump strength of 0.5.
        param = atlasHorse.getStrong();
        if (attribute != null) {
            attribute.setBaseValue(param / 1000);
        } else {
            log.info("HorseServise Атрибут силы прыжка лошади несуществует(=null)!");
        }
        // Registering the horse here is what lets the quit and vehicle handlers act on it, since
        // they only handle horses found in horsesActive.
        horsesActive.put(player.getName(), horse);
        // "false" marks the horse as ridden. The exit handler sets "true", and its delayed task
        // removes the horse only if the flag is still the "true" that exit set.
        horse.setMetadata(DELETE_HORSES, new FixedMetadataValue(AtlasPlugin.getInstance(), "false"));
        session.sendTranslation(CHAT_SPAWN_KEY, "{name}", Message.getTranslation(atlasHorse.getName(), session.getLang()));
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // Dismounting first leaves the horse standing in the world; the lookup below reads the map
        // at the time of the quit.
        if (player.isInsideVehicle()) {
            player.leaveVehicle();
        }
        // The task removes only the horse mapped to this name at quit, so a horse spawned after a
        // rejoin stays. The delay is 20 * 60 = 1200 units of Scheduler.later.
        Horse horse = horsesActive.get(player.getName());
        Scheduler.later(() -> {
            if (horse != null && horsesActive.get(player.getName()) == horse) {
                horse.remove();
                horsesActive.remove(player.getName());
            }
        }, 20 * 60);
    }

    @EventHandler
    public void onPlayerJoinHorse(VehicleEnterEvent event) {
        // Only horses are handled, and the cast below relies on this type check.
        if (event.getVehicle().getType() != EntityType.HORSE) {
            return;
        }
        Horse horse = (Horse) event.getVehicle();
        // A new "false" value replaces the flag object that a pending exit task compares against,
        // so that task will not remove the horse.
        if (horsesActive.containsValue(horse)) {
            horse.setMetadata(DELETE_HORSES, new FixedMetadataValue(AtlasPlugin.getInstance(), "false"));
        }
    }

    @EventHandler
    public void onPlayerLeaveHorse(VehicleExitEvent event) {
        if (event.getVehicle().getType() != EntityType.HORSE) {
            return;
        }
        Horse horse = (Horse) event.getVehicle();
        // Horses not spawned by this service are ignored.
        if (horsesActive.containsValue(horse)) {
            FixedMetadataValue flag = new FixedMetadataValue(AtlasPlugin.getInstance(), "true");
            horse.setMetadata(DELETE_HORSES, flag);
            // The delay is 20 * 60 * 10 = 12000 units of Scheduler.later, ten times the quit
            // delay.
            Scheduler.later(() -> {
                // get(0) reads the first metadata value stored under DELETE_HORSES; only this
                // exit's own flag counts, so a remount and a later exit start a new delay.
                if (horse.getMetadata(DELETE_HORSES).get(0) == flag) {
                    // Removes the map entry by value, because the owner's name is not known in
                    // this handler.
                    horsesActive.values().remove(horse);
                    horse.remove();
                }
            }, 20 * 60 * 10);
        }
    }

    public DefaultCoinsService getDefaultCoinsService() {
        return defaultCoinsService;
    }

    /**
     * Returns the live map, not a copy, so callers see the clear and refill done by a reload.
     */
    public HashMap<Integer, DefaultAtlasHorse> getDefaultAtlasHorses() {
        return defaultAtlasHorses;
    }

    /**
     * Returns the live map, so changes made by callers affect the spawn and despawn checks.
     */
    public HashMap<String, Horse> getHorsesActive() {
        return horsesActive;
    }

    public String getPATH() {
        return PATH;
    }

    public String getDELETE_HORSES() {
        return DELETE_HORSES;
    }

    public String getNAME() {
        return NAME;
    }

    public String getLORE() {
        return LORE;
    }

    public String getHEALTH() {
        return HEALTH;
    }

    public String getSTRONG() {
        return STRONG;
    }

    public String getSPEED() {
        return SPEED;
    }

    public String getPRICE_COINS() {
        return PRICE_COINS;
    }

    public String getPRICE_GOLD() {
        return PRICE_GOLD;
    }

    public String getATLAS() {
        return ATLAS;
    }

    public String getHORSE() {
        return HORSE;
    }

    public String getCANCEL() {
        return CANCEL;
    }

    public String getAPPLY() {
        return APPLY;
    }

    public String getREMOVE() {
        return REMOVE;
    }

    public String getUPDATE() {
        return UPDATE;
    }

    public String getCONFIRM() {
        return CONFIRM;
    }

    public String getSPAWN() {
        return SPAWN;
    }

    public String getCALLED_UP() {
        return CALLED_UP;
    }

    public String getATLAS_HORSE() {
        return ATLAS_HORSE;
    }

    public String getBOOK() {
        return BOOK;
    }

    public String getCHAT() {
        return CHAT;
    }

    public String getGIVE() {
        return GIVE;
    }

    public String getBUY() {
        return BUY;
    }

    public String getBOOK_NAME_KEY() {
        return BOOK_NAME_KEY;
    }

    public String getBOOK_CONFIRM_KEY() {
        return BOOK_CONFIRM_KEY;
    }

    public String getCHAT_REMOVE_KEY() {
        return CHAT_REMOVE_KEY;
    }

    public String getCHAT_UPDATE_KEY() {
        return CHAT_UPDATE_KEY;
    }

    public String getCHAT_SPAWN_KEY() {
        return CHAT_SPAWN_KEY;
    }

    public String getCHAT_CALLED_UP_KEY() {
        return CHAT_CALLED_UP_KEY;
    }

    public String getGIVE_CANCEL_KEY() {
        return GIVE_CANCEL_KEY;
    }

    public String getGIVE_APPLY_KEY() {
        return GIVE_APPLY_KEY;
    }

    public String getBUY_CANCEL_KEY() {
        return BUY_CANCEL_KEY;
    }

    /**
     * Returns null until onInit has run.
     */
    public static AtlasHorseService getInstance() {
        return instance;
    }

}
