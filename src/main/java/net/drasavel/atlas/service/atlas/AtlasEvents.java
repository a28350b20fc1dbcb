/*
 * Bukkit listener, built as a Spring component, that changes combat, death and survival rules.
 * Player-versus-player hits are limited by level gap, and a lethal hit is cancelled and replaced
 * by a faked death that drops items, resets state and teleports the player to spawn. onBlockPlace
 * and onMove work as a pair through session metadata, and other handlers guard fire, zombie
 * pickups and hunger.
 */
package net.drasavel.atlas.service.atlas;

import java.util.Random;

import net.drasavel.atlas.service.atlas.actions.Action;
import net.drasavel.atlas.util.AtlasUtils;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.player.bonuses.BonusesService;
import net.drasavel.bukkit.service.player.hotitem.HotItem;
import net.drasavel.bukkit.service.utils.midiplayer.util.Utils;
import net.drasavel.bukkit.service.world.spawn.SpawnService;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.bukkit.util.TeleportTask;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AtlasEvents implements Listener {

    @Autowired
    private AtlasService atlasService;

    @Autowired
    private BonusesService bonusesService;

    @Autowired
    private SpawnService spawnService;

    private final Random random = new Random();

    /**
     * With ignoreCancelled the handler only receives events that are still uncancelled at HIGH
     * priority. The isCancelled checks below therefore react only to cancels made earlier in this
     * method, such as the level-gap block, which keeps a blocked lethal hit from starting the
     * death routine.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEntityDamage(final EntityDamageEvent e){
        if (e.getEntityType().equals(EntityType.PLAYER)) {
            Player player = (Player) e.getEntity();
            final AtlasPlayer atlasPlayer = AtlasPlayer.getAtlasPlayer(Session.getSession(player));
            // Sweep damage to players is always cancelled and handling stops there, so it never
            // reaches the death routine.
            if (e.getCause() == EntityDamageEvent.DamageCause.ENTITY_SWEEP_ATTACK) {
                e.setCancelled(true);
                return;
            }

            if (e.getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
                // When getDamager yields null, only the lethal check further down applies.
                final Player damagerEntity = PlayerUtils.getDamager(((EntityDamageByEntityEvent) e).getDamager());
                if (damagerEntity != null) {
                    if(!e.isCancelled()){
                        final AtlasPlayer damager = AtlasPlayer.getAtlasPlayer(Session.getSession(damagerEntity));
                        if (damager != atlasPlayer) {
                            int playerLvl = atlasPlayer.getLevel();
                            int damagerLvl = damager.getLevel();
                            // Players more than 10 levels apart cannot hurt each other. Levels 25
                            // and 14 differ by 11, so the hit is cancelled and the attacker is
                            // told; 25 and 15 differ by 10, so the hit stands.
                            if (Math.abs(playerLvl-damagerLvl) > 10){
                                e.setCancelled(true);
                                damager.getSession().sendTranslation("atlas_can_not_attack_player_level");
                            } else  {
                                // For a killing hit, the victim's fire is cleared, KILL_PLAYER
                                // fires for the attacker with the victim's name, and both sides
                                // get a message before the death routine below runs.
                                if (player.getHealth() <= e.getFinalDamage()){
                                    if (atlasPlayer.getSession().getPlayer().getFireTicks() > 0)
                                        atlasPlayer.getSession().getPlayer().setFireTicks(0);

                                    Action.KILL_PLAYER.fire(damager, e.getEntity().getName());
                                    atlasPlayer.getSession().sendTranslation("atlas_killed_by_player", "%player%", damager.getSession().getPlayer().getDisplayName());
                                    damager.getSession().sendTranslation("atlas_kill_player", "%player%", atlasPlayer.getSession().getPlayer().getDisplayName());
                                }
                                // Every allowed hit between two different players, lethal or not,
                                // cancels the pending teleport of both.
                                TeleportTask.cancelTask(damager.getSession());
                                TeleportTask.cancelTask(atlasPlayer.getSession());
                            }
                        }
                    }

                }
            }

            // For any cause, a hit that reaches current health is cancelled and replaced by this
            // routine, so the server never actually kills the player.
            if (e.getFinalDamage() >= player.getHealth()){
                if (!e.isCancelled()) {
                    e.setCancelled(true);
                    player.getWorld().playSound(player.getLocation(), Sound.ENTITY_VILLAGER_DEATH, 1.0F, 1.0F);
                    AtlasUtils.easyParticles(player.getLocation(), Particle.SMOKE_NORMAL, true, 0.0,1.0,0.0, 30, 0.5, 0.5, 0.5, 0.04);
                    AtlasUtils.easyParticles(player.getLocation(), Particle.DAMAGE_INDICATOR, true, 0.0,1.0,0.0, 1, 0.0, 0.0, 0.0, 0.04);
                    player.closeInventory();


                    // Hotbar items are kept with the savehotbar permission or with any positive
                    // atlas_save_hotbar bonus.
                    boolean saveHotbar = player.hasPermission("drasavel.atlas.savehotbar") || bonusesService.getBonusesSession(Session.getSession(player)).getBonusValue("atlas_save_hotbar") > 0;
                    ItemStack[] storage = player.getInventory().getStorageContents();
                    // Storage contents exclude armour and the off hand, and indices 0 to 8 are the
                    // hotbar, so with saveHotbar only index 9 upward is dropped. A stack also
                    // stays when the session hot bar knows it or Utils.containsInArray finds it
                    // among the armour contents. Each dropped stack gets a 20-tick pickup delay
                    // and its slot is emptied.
                    for (int i = 0; i < storage.length; i++) {
                        ItemStack item = storage[i];
                        if(!saveHotbar || i >= 9){
                            HotItem hotItem = atlasPlayer.getSession().getHotBar().getItem(item);
                            if (hotItem == null){
                                if (item != null){
                                    if (!Utils.containsInArray(player.getEquipment().getArmorContents(), item)){
                                        Item droppedItem = player.getWorld().dropItemNaturally(player.getLocation(), item);
                                        droppedItem.setPickupDelay(20);
                                        player.getInventory().setItem(i, null);
                                    }
                                }
                            }
                        }
                    }

                    // Starvation only hurts at food level 0, so food is raised to 6 to stop it
                    // repeating right after respawn.
                    if (e.getCause() == EntityDamageEvent.DamageCause.STARVATION){
                        player.setFoodLevel(6);
                    }


                    // The off hand is handled separately with the same hot-item test, skipping
                    // AIR; it is skipped entirely with saveHotbar.
                    if(!saveHotbar){
                        if (player.getInventory().getItemInOffHand() != null){
                            HotItem hotItem = atlasPlayer.getSession().getHotBar().getItem(player.getInventory().getItemInOffHand());
                            if (hotItem == null){
                                if (player.getInventory().getItemInOffHand() != null){
                                    if (player.getInventory().getItemInOffHand().getType() != MaterialUtils.getMaterial("AIR")){
                                        Item droppedItem = player.getWorld().dropItemNaturally(player.getLocation(), player.getInventory().getItemInOffHand());
                                        droppedItem.setPickupDelay(20);
                                        player.getInventory().setItem(EquipmentSlot.OFF_HAND, null);
                                    }
                                }
                            }
                        }

                    }

                    // Effects are stripped first, so the three added below are the only ones left.
                    // Fire is cleared now and again in a task delayed by 1.
                    for (PotionEffect potionEffect : player.getActivePotionEffects()) {
                        player.removePotionEffect(potionEffect.getType());
                    }
                    Scheduler.later(() -> {
                        player.setFireTicks(0);
                    }, 1L);
                    // Health is restored to the max-health attribute value, so a raised maximum
                    // health is honoured.
                    player.setHealth(player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
                    atlasPlayer.getSession().sendTranslation("atlas_death");
                    player.teleport(spawnService.getSpawn());
                    player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_DEATH, 1.0F, 1.0F);
                    // Each effect lasts 100 ticks, five seconds at 20 ticks per second. Resistance
                    // uses amplifier 100, and blindness and nausea use amplifier 3.
                    player.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 100, 100, true, false));
                    player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 100, 3, true, false));
                    player.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 100, 3, true, false));
                    player.setFireTicks(0);
                }
            }

        } else {

            // A hit on a non-player living entity matters only when a player deals it, and then it
            // only cancels that player's pending teleport.
            if (e.getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK){
                if (e.getEntity() instanceof LivingEntity){

                    final Player damagerEntity = PlayerUtils.getDamager(((EntityDamageByEntityEvent) e).getDamager());
                    if (damagerEntity != null){
                        if(!e.isCancelled()){
                            AtlasPlayer damager = AtlasPlayer.getAtlasPlayer(Session.getSession(damagerEntity));
                            TeleportTask.cancelTask(damager.getSession());
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event){
        // Outside creative mode, a click is cancelled when the neighbouring block on the clicked
        // face is fire.
        if (event.getClickedBlock() != null){
            if(event.getPlayer().getGameMode() != GameMode.CREATIVE){
                BlockFace face = event.getBlockFace();
                if (event.getClickedBlock().getLocation().add(face.getModX(), face.getModY(), face.getModZ()).getBlock().getType() == MaterialUtils.getMaterial("FIRE")){
                    event.setCancelled(true);
                }
            }
        }
    }

    /**
     * MONITOR runs after every other priority, so the cancel flag is final here. A survival
     * placement that ended cancelled is remembered for onMove.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onBlockPlace(BlockPlaceEvent event){
        if (event.isCancelled()){
            if (event.getPlayer().getGameMode() == GameMode.SURVIVAL){
                Session session = Session.getSession(event.getPlayer());
                session.setMetadata("last-not-placed-block", event.getBlock());
            }
        }
    }
    @EventHandler
    public void onMove(PlayerMoveEvent event){
        if (event.getPlayer().getGameMode() == GameMode.SURVIVAL){
            Session session = Session.getSession(event.getPlayer());
            // Only upward moves are checked.
            if (event.getTo().getY() - event.getFrom().getY() > 0){
                Block block = session.getMetadata("last-not-placed-block");
                if (block != null){
                    // Offsets accumulate, probing the four corners below the player's feet
                    Location location = event.getPlayer().getLocation().add(0.0, -0.1, 0.0);
                    if (location.add(0.3,0,0.3).getBlock().equals(block)
                            || location.add(-0.6, 0, 0).getBlock().equals(block)
                            || location.add(0, 0, -0.6).getBlock().equals(block)
                            || location.add(0.6, 0, 0).getBlock().equals(block)){
                        event.setCancelled(true);
                        Location loc = event.getPlayer().getLocation();
                        // Sets the player's feet level with the rejected block's Y while the
                        // rising move is cancelled.
                        loc.setY(block.getY());
                        event.getPlayer().teleport(loc);
                    }
                }
            }
            // The key is cleared on every survival move, whether it was checked or not, so a
            // stored block affects only the first survival move after the failed placement.
            session.removeMetadata("last-not-placed-block");
        }
    }

    @EventHandler
    public void onItemPickup(EntityPickupItemEvent event){
        // For any entity other than a zombie the flag is set to false, which also clears a cancel
        // set by an earlier listener.
        event.setCancelled(event.getEntityType().equals(EntityType.ZOMBIE));
    }


    @EventHandler
    public void onFoodLevelChange(FoodLevelChangeEvent event){
        if (event.getEntity() instanceof Player){

            Player player = (Player) event.getEntity();

            // Only food loss is rolled. A bonus of 25 gives chance 0.25, so about one loss in four
            // is cancelled; 100 or more cancels every loss, since nextFloat stays below 1.
            if (event.getFoodLevel() < player.getFoodLevel()) {
                float chance = bonusesService.getBonusesSession(Session.getSession(player)).getBonusValue("atlas_less_hunger") / 100f;
                if (random.nextFloat() <= chance){
                    event.setCancelled(true);
                }
            }
        }
    }

}
