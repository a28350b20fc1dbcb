/*
 * Loads a catalogue of purchasable horses from config into defaultHorses under sequential ids, and
 * charges coins or gold before handing one to an AtlasPlayer. useHorse spawns a tamed, saddled
 * Bukkit horse under the player and records it in horsesActive by player name, so each player has
 * at most one living summoned horse. The vehicle listeners share a "delete" metadata flag on those
 * horses: leaving sets a fresh flag and schedules removal, remounting replaces it, and the
 * scheduled task removes the horse only if its own flag is still in place. The static instance is
 * set during Spring initialization, and getInstance returns null before that.
 */
package net.drasavel.atlas.service.horse;

import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;

import net.drasavel.atlas.AtlasPlugin;
import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.atlas.service.atlas.AtlasService;
import net.drasavel.atlas.service.horse.gui.IndividualGuiMenuDefaultHorses;
import net.drasavel.atlas.service.horse.gui.IndividualGuiMenuHorses;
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
public class HorseService extends BukkitConfigurableService implements Listener {

    private static final Logger log = Logger.getLogger(HorseService.class.getName());

    private static HorseService instance;

    /**
     * Catalogue rebuilt by initHorses; each key equals its DefaultHorse's id, assigned 0, 1, 2 and
     * so on in config key order.
     */
    private final HashMap<Integer, DefaultHorse> defaultHorses = new HashMap<>();
    /**
     * Spawned horse per player name; entries for dead horses are pruned lazily in useHorse, and
     * entries for dismounted horses by the delayed task in onPlayerLeaveHorse.
     */
    private final HashMap<String, org.bukkit.entity.Horse> horsesActive = new HashMap<>();

    @PostConstruct
    private void onInit() {
        // Published before onEnable so that getInstance is already non-null while the GUIs and
        // catalogue are set up.
        instance = this;
        onEnable();
    }

    @Override
    public void afterConfigReload() {
        // Re-registers both GUI factories and rebuilds the catalogue from the reloaded config;
        // onDisable has an empty body, so its call does nothing.
        onEnable();
        onDisable();
    }

    private void onDisable() {

    }

    private void onEnable() {
        DefaultGuiService.getInstance().registerGui("atlas.horses", IndividualGuiMenuHorses::new);
        DefaultGuiService.getInstance().registerGui("atlas.default_horses", IndividualGuiMenuDefaultHorses::new);
        initHorses();
    }

    private void initHorses() {
        BukkitConfig config = getConfig();

        // Cleared first so that a reload drops horses removed from config instead of keeping stale
        // ids.
        defaultHorses.clear();

        // Reference text attached to the config via setDescription at the end, listing the
        // expected keys and their value ranges.
        StringBuilder desc = new StringBuilder();
        desc.append("\n horses:\n");
        desc.append("   horse1:\n");
        desc.append("      name - название\n");
        desc.append("     lore - ключ описания\n");
        desc.append("     health - здоровье (1-20)\n");
        desc.append("     strong - выносливость (100-1000)\n");
        desc.append("     speed - скорость (100-1000)\n");
        desc.append("     prise_coins - цена в токенах\n");
        desc.append("     prise_gold - цена в золоте\n");

        // Seeds three sample entries, horse0 to horse2, only when the horses section is absent,
        // and saves them so the loop below has keys to read.
        if (!config.contains("horses")) {
            for (int i = 0; i <= 2; i++) {
                config.set("horses." + "horse" + i + ".name", "лошадь_" + i);
                config.set("horses." + "horse" + i + ".lore", "описание_лошади");
                config.set("horses." + "horse" + i + ".health", 1);
                config.set("horses." + "horse" + i + ".strong", 100);
                config.set("horses." + "horse" + i + ".speed", 100);
                config.set("horses." + "horse" + i + ".prise_coins", 1000);
                config.set("horses." + "horse" + i + ".prise_gold", 100);
            }
            config.save();
        }
        // tempId is read once as the map key and then post-incremented inside the constructor
        // call, so both get the same value: the first key gets id 0, the second 1. getOrSet fills
        // in any missing field with the default shown.
        int tempId = 0;
        for (String horseKey : config.getKeys("horses")) {
            defaultHorses.put(tempId,
                    new DefaultHorse(tempId++,
                                     config.getOrSet("horses." + horseKey + ".name", "портал_название"),
                                     config.getOrSet("horses." + horseKey + ".lore", "портал_описание"),
                                     config.getOrSet("horses." + horseKey + ".health", 1),
                                     config.getOrSet("horses." + horseKey + ".strong", 100),
                                     config.getOrSet("horses." + horseKey + ".speed", 100),
                                     config.getOrSet("horses." + horseKey + ".prise_coins", 1000),
                                     config.getOrSet("horses." + horseKey + ".prise_gold", 100)));
        }
        // An empty section aborts initialization with an exception, and the setDescription call
        // below is then skipped.
        if (this.defaultHorses.isEmpty())
            throw new NoSuchElementException("Нет ни одной лошади");
        config.setDescription(String.valueOf(desc));
    }

    public void buyHorseCoins(Session session, int id) {
        // id must be a key of defaultHorses; the coin price is read here, before any confirmation
        // is shown.
        DefaultHorse horse = this.getDefaultHorses().get(id);
        // Charges in the currency named by the current server; the horse is granted only on PAID,
        // and any other result leaves the player without it.
        DefaultCoinsService.getInstance().takeCoinsWithConfirm(session, ServerUtils.CURRENT_SERVER_NAME, horse.getPriseCoins(),
                                                               Message.getTranslation("atlas.horse.book.name", session.getLang()), result -> {
                    if (result.equals(TakeCoinsResult.PAID)) {
                        giveHorse(session, id);
                    }
                });
    }

    /**
     * Same flow as the Session overload, with the session taken from the AtlasPlayer.
     */
    public void buyHorseCoins(AtlasPlayer atlasPlayer, int id) {
        DefaultHorse horse = this.getDefaultHorses().get(id);
        DefaultCoinsService.getInstance().takeCoinsWithConfirm(atlasPlayer.getSession(), ServerUtils.CURRENT_SERVER_NAME, horse.getPriseCoins(),
                                                               Message.getTranslation("atlas.horse.book.name", atlasPlayer.getSession().getLang()), result -> {
                    if (result.equals(TakeCoinsResult.PAID)) {
                        giveHorse(atlasPlayer.getSession(), id);
                    }
                });
    }

    public void buyHorseGold(Session session, int id) {
        DefaultHorse horse = this.getDefaultHorses().get(id);
        // Same flow as the coin purchase, but charges the gold price in the gold currency.
        DefaultCoinsService.getInstance().takeCoinsWithConfirm(session, "gold", horse.getPriseGold(),
                                                               Message.getTranslation("atlas.horse.book.name", session.getLang()), result -> {
                    if (result.equals(TakeCoinsResult.PAID)) {
                        giveHorse(session, id);
                    }
                });
    }

    public void buyHorseGold(AtlasPlayer atlasPlayer, int id) {
        DefaultHorse horse = this.getDefaultHorses().get(id);
        DefaultCoinsService.getInstance().takeCoinsWithConfirm(atlasPlayer.getSession(), "gold", horse.getPriseGold(),
                                                               Message.getTranslation("atlas.horse.book.name", atlasPlayer.getSession().getLang()), result -> {
                    if (result.equals(TakeCoinsResult.PAID)) {
                        giveHorse(atlasPlayer.getSession(), id);
                    }
                });
    }

    //дает лошадь по id
    public void giveHorse(Session session, int id) {
        // Resolves the session's AtlasPlayer and delegates, so both overloads add the same
        // catalogue entry.
        AtlasPlayer atlasPlayer = AtlasService.getInstance().getAtlasPlayer(session);
        giveHorse(atlasPlayer, id);
    }

    //дает лошадь по id
    public void giveHorse(AtlasPlayer atlasPlayer, int id) {
        Horse horse = this.getDefaultHorses().get(id);
        // The catalogue object itself is handed to addHorse, looked up by the same id used for
        // pricing.
        atlasPlayer.addHorse(horse);
    }

    //создает лошадь + надевает + добавляет в horsesActive
    public void useHorse(Session session, Horse playerHorse) {
        Player player = session.getPlayer();
        // One horse per player name: a dead one is forgotten and replaced, while a living one
        // blocks a second summon with a chat message.
        if (this.horsesActive.containsKey(player.getName())) {
            org.bukkit.entity.Horse horse = this.horsesActive.get(player.getName());
            if (horse.isDead()) {
                this.horsesActive.remove(player.getName());
            } else {
                session.sendTranslation("atlas.horse.chat.уже_призван_конь");
                return;
            }
        }

        // Spawned at the player's position, then tamed and saddled so it is rideable, and the
        // player is seated on it.
        org.bukkit.entity.Horse horse = (org.bukkit.entity.Horse) player.getLocation().getWorld().spawnEntity(player.getLocation(), EntityType.HORSE);
        horse.setTamed(true);
        HorseInventory inventory = horse.getInventory();
        inventory.setSaddle(new ItemStack(Material.SADDLE, 1));
        horse.addPassenger(player);

        horse.setCustomName(Message.getTranslation(playerHorse.getName(), session.getLang()) + " " + player.getName());

        AttributeInstance attribute = horse.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED);
        // param is a double, so speed / 1000 is floating-point: a speed of 100 gives a base
        // movement speed of 0.1, where int division would give 0.
        double param = playerHorse.getSpeed();
        if (attribute != null) {
            attribute.setBaseValue(param / 1000);
        } else {
            log.info("HorseServise Атрибут скорости лошади несуществует(=null)!");
        }

        // Health is applied unscaled, so the seeded value of 1 gives the horse a maximum health of
        // 1.
        attribute = horse.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        if (attribute != null) {
            attribute.setBaseValue(playerHorse.getHealth());
        } else {
            log.info("HorseServise Атрибут максимального здоровья лошади несуществует(=null)!");
        }

        attribute = horse.getAttribute(Attribute.HORSE_JUMP_STRENGTH);
        // Jump strength uses the same scaling as speed, so a strong value of 100 becomes 0.1.
        param = playerHorse.getStrong();
        if (attribute != null) {
            attribute.setBaseValue(param / 1000);
        } else {
            log.info("HorseServise Атрибут силы прыжка лошади несуществует(=null)!");
        }
        // The "false" flag marks the horse as ridden, so no removal is pending when it is first
        // registered.
        this.horsesActive.put(player.getName(), horse);
        horse.setMetadata("delete", new FixedMetadataValue(AtlasPlugin.getInstance(), "false"));
        session.sendTranslation("atlas.horse.chat.спавн", "{name}", Message.getTranslation(playerHorse.getName(), session.getLang()));
    }

    //при выходе игрока из игры, высаживает с лошади
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Dismounts a quitting player from any vehicle they ride, not only from summoned horses.
        if (event.getPlayer().isInsideVehicle()) {
            event.getPlayer().leaveVehicle();
        }
    }

    //если зашел на лошадь, которую нужно удалять, - она отменит удаления
    @EventHandler
    public void onPlayerJoinHorse(VehicleEnterEvent event) {
        if (event.getVehicle().getType() != EntityType.HORSE) {
            return;
        }
        org.bukkit.entity.Horse horse = (org.bukkit.entity.Horse) event.getVehicle();
        // Only horses from horsesActive are tracked, found by a scan of all values; the new flag
        // object replaces the old one, so a removal task scheduled by an earlier exit sees a
        // different object and does nothing.
        if (this.horsesActive.containsValue(horse)) {
            horse.setMetadata("delete", new FixedMetadataValue(AtlasPlugin.getInstance(), "false"));
        }
    }

    //если вышел из лошади, то ставит задержку удаления по времени
    @EventHandler
    public void onPlayerLeaveHorse(VehicleExitEvent event) {
        if (event.getVehicle().getType() != EntityType.HORSE) {
            return;
        }
        org.bukkit.entity.Horse horse = (org.bukkit.entity.Horse) event.getVehicle();
        // Every exit schedules its own task, and each task removes the horse only while the flag
        // is still the one its exit set, so after exit, remount, exit the second delay holds.
        if (this.horsesActive.containsValue(horse)) {
            // A fresh object per exit is what the task below compares by identity, not by its
            // "true" value.
            FixedMetadataValue flag = new FixedMetadataValue(AtlasPlugin.getInstance(), "true");
            horse.setMetadata("delete", flag);
            Scheduler.later(() -> {
                        if (horse.getMetadata("delete").get(0) == flag) {
                            // values().remove drops the map entry holding this horse, and then the
                            // entity itself is removed from the world.
                            this.horsesActive.values().remove(horse);
                            horse.remove();
                        }
                    }
                    , 12000L);
        }
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers affect the catalogue
     * used for purchases.
     */
    public HashMap<Integer, DefaultHorse> getDefaultHorses() {
        return this.defaultHorses;
    }

    /**
     * Returns the live map, shared with useHorse and the vehicle listeners.
     */
    public HashMap<String, org.bukkit.entity.Horse> getHorsesActive() {
        return this.horsesActive;
    }

    public static HorseService getInstance() {
        return instance;
    }
}
