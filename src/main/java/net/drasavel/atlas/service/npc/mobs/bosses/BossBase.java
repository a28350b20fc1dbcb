/*
 * Tracks one boss entity and how much damage each player has dealt to it, then settles the fight
 * when it dies. onTakeDamage adds to a per-player total and a boss-wide total. onDeath uses those
 * totals to broadcast a translated death message and to fire the boss-kill action for players with
 * a large enough share. runTask starts a repeating scheduler task, and onRemove cancels it.
 */
package net.drasavel.atlas.service.npc.mobs.bosses;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.atlas.service.atlas.actions.Action;
import net.drasavel.atlas.service.npc.mobs.MobsService;
import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.StatisticService;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.scheduler.BukkitTask;

public class BossBase {

    /**
     * Shared by every boss instance; the static setters ignore null, so once set a service cannot
     * be cleared through them.
     */
    private static StatisticService statisticService;
    private static MobsService mobsService;

    /**
     * Keyed by player UUID, so repeated hits from one player add to one entry; its size is the
     * contributor count shown in the death message.
     */
    private final HashMap<UUID, Double> playersDamage = new HashMap<>();
    private final LivingEntity entity;
    private final String bossId;
    private final String nameKey;
    private final int killReward;
    /**
     * Sum of all player damage recorded by onTakeDamage; it is the divisor for each player's share
     * in onDeath.
     */
    private double takenDamage;
    /**
     * Only the task from the latest runTask call is kept, and it is the one onRemove cancels.
     */
    private BukkitTask task;

    public BossBase(LivingEntity entity, String bossId, String nameKey, int killReward) {
        this.entity = entity;
        this.bossId = bossId;
        this.nameKey = nameKey;
        this.killReward = killReward;
    }

    public void setMaxHealth(float health) {
        entity.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(health);
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public String getBossId() {
        return bossId;
    }

    public String getNameKey() {
        return nameKey;
    }

    public void onDeath() {

        Map<Lang, String> message = new HashMap<>();

        for (Lang lang : Lang.values()) {
            // The message is built once per language: %name% gets the boss name translated into
            // that language, and %count% gets the number of distinct damagers.
            message.put(lang, Message.getTranslation("boss_death", lang, new String[]{"%name%", Message.getTranslation(nameKey, lang), "%count%", String.valueOf(playersDamage.size())}));
        }

        for (Session session : Session.getSessions()) {
            session.getPlayer().sendMessage(message.get(session.getLang()));
        }

        for (Map.Entry<UUID, Double> entry : playersDamage.entrySet()) {

            // Players who are offline by now resolve to null and get nothing.
            Player player = Bukkit.getPlayer(entry.getKey());

            if (player != null) {

                AtlasPlayer atlasPlayer = AtlasPlayer.getAtlasPlayer(Session.getSession(player));
                int money = (int) (killReward * entry.getValue() / takenDamage);

                // Share threshold example: boss took 200 damage and this player dealt 30, so 0.15
                // passes; a player who dealt 15 has 0.075 and does not get the action.
                if ((entry.getValue() / takenDamage) >= 0.1) {
                    Action.KILL_BOSS.fire(atlasPlayer, bossId);
                }
            }
        }
    }

    /**
     * The same value is both the initial delay and the period, so 20 ticks means a first run after
     * 20 ticks and then one every 20.
     */
    public void runTask(Runnable run, long ticks) {
        this.task = Bukkit.getScheduler().runTaskTimer(LibsPlugin.getInstance(), run, ticks, ticks);
    }

    public void onRemove() {
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Final damage is the amount after the event's reductions, and it is added both to this
     * player's entry and to the boss total.
     */
    public void onTakeDamage(EntityDamageByEntityEvent event, Player damager) {
        double damage = playersDamage.getOrDefault(damager.getUniqueId(), 0D);
        double finalDamage = event.getFinalDamage();
        damage += finalDamage;
        takenDamage += finalDamage;
        playersDamage.put(damager.getUniqueId(), damage);
    }

    public void onMakeDamage(EntityDamageByEntityEvent event, Player target) {

    }

    public static void setMobsService(MobsService service) {
        if (service != null) mobsService = service;
    }

    public static void setStatisticService(StatisticService service) {
        if (service != null) statisticService = service;
    }

}
