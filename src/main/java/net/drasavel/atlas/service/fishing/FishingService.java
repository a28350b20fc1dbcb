/*
 * Loads a table of rewards with percentage-like chances from the "rewards" config section when the
 * service starts, then gives one of them when a player reels in a fish or an entity while holding
 * an item with "special" metadata. The reward is picked by drawing uniformly from the table and
 * redrawing until a luck-adjusted roll falls under that reward's chance. The reward is announced
 * with a translated message and then given to the player.
 */
package net.drasavel.atlas.service.fishing;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.arhitecture.reward.ContentReward;
import net.drasavel.bukkit.arhitecture.reward.ItemReward;
import net.drasavel.bukkit.arhitecture.reward.Reward;
import net.drasavel.bukkit.util.ItemStackUtils;
import net.drasavel.core.util.RandomUtils;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerFishEvent;
import org.springframework.stereotype.Service;

@Service
public class FishingService extends BukkitConfigurableService implements Listener {

   private static final Logger log = Logger.getLogger(FishingService.class.getName());
   /**
    * Maps each reward to its chance threshold, and onInit replaces the whole map with the parsed
    * config.
    */
   private Map<Reward, Integer> rewards = new HashMap<>();

   @PostConstruct
   private void onInit() {
      rewards = getPrizesByContentKey(getConfig());
   }

   @Override
   public void afterConfigReload() {

   }

   public static Map<Reward, Integer> getPrizesByContentKey(BukkitConfig config) {
      Map<Reward, Integer> prizes = new HashMap<>();
      // If an entry throws while loading, it is logged and skipped, so one bad entry does not stop
      // the rest. An entry with neither "content-key" nor "item" is skipped without a warning.
      for (String key : config.getKeys("rewards")) {
         try {
            String prizePath = "rewards." + key + ".";
            int chance = config.getInt(prizePath + "chance");

            // "content-key" is checked first, so an entry that has both keys becomes a
            // ContentReward.
            if(config.contains(prizePath + "content-key")) {
               String contentKey = config.getOrSet(prizePath + "content-key", key);
               prizes.put(new ContentReward(config.getItemStack(prizePath + "icon"), contentKey), chance);
            } else if(config.contains(prizePath + "item")) {
               prizes.put(new ItemReward(config.getItemStack(prizePath + "item")), chance);
            }
         } catch (Exception e) {
            log.warning("Ошибка загрузки наград по ключу контента `"+key+"`!");
            e.printStackTrace();
         }
      }
      return prizes;
   }

   @EventHandler
   private void onPlayerFish(PlayerFishEvent event) {
      if (!ItemStackUtils.hasMetadata(event.getPlayer().getItemInHand(), "special")) return;
      if (event.getState() != PlayerFishEvent.State.CAUGHT_ENTITY && event.getState() != PlayerFishEvent.State.CAUGHT_FISH) return;

      // The +1 gives an unenchanted rod a luck of 1, and each Luck level adds one more.
      int luck = event.getPlayer().getItemInHand().getEnchantmentLevel(Enchantment.LUCK) + 1;

      // A draw is kept when the roll minus luck is below its chance. For example, with chance 20
      // and luck 1, a roll of 20 gives 19 and is accepted, while a roll of 21 gives 20 and
      // triggers a redraw.
      Reward reward = RandomUtils.getRandomObject(rewards.keySet().stream().collect(Collectors.toList()));

      System.out.println("Награда: "+reward);

      // Keep drawing until the roll (improved by luck) falls under the reward's chance
      while (RandomUtils.nextInt(100) - luck >= rewards.get(reward)) {
         reward = RandomUtils.getRandomObject(rewards.keySet().stream().collect(Collectors.toList()));
         System.out.println("Награда не подошла, новая: "+reward);
      }
      Session session = Session.getSession(event.getPlayer());
      // The reward name is resolved in the session's language before it fills the {reward}
      // placeholder.
      session.sendTranslation("atlas.fishing_rod.reward", "{reward}", reward.getName(session.getLang()));

      reward.give(event.getPlayer());
   }

   
}
