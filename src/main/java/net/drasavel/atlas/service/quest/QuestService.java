/*
 * Loads reward lists from configuration, and watches block clicks to finish quest steps that ask
 * the player to click a certain block. The click handler reads three session metadata keys: the
 * target block, the quest id to complete and the next quest id to start. Once the target block is
 * clicked, it removes all three keys.
 */
package net.drasavel.atlas.service.quest;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;

import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.arhitecture.reward.ContentReward;

import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.springframework.stereotype.Service;

@Service
public class QuestService extends BukkitConfigurableService implements Listener {



    private static final Logger log = Logger.getLogger(QuestService.class.getName());

    @PostConstruct
    private void onInit() {

    }

    @Override
    public void afterConfigReload() {

    }


    /**
     * Reads each entry under prizes in the config opened for the given key. For an entry named
     * gold, it reads prizes.gold.content-key (falling back to gold) and the icon item stack at
     * prizes.gold.icon. On any exception, it logs a warning and returns the rewards read so far,
     * so the list may be partial or empty but is never null.
     */
    public static List<ContentReward> getPrizesByContentKey(String prize){


        List<ContentReward> prizes = new ArrayList<>();
        BukkitConfig prizesData  = new BukkitConfig(prize);



        try {



            for (String prizeName : prizesData.getKeys("prizes")) {
                String prizePath = "prizes." + prizeName + ".";

                String contentKey = prizesData.getOrSet(prizePath + "content-key", prizeName);

                prizes.add(
                        new ContentReward(prizesData.getItemStack(prizePath + "icon"), contentKey)
                );
            }


        }catch (Exception e){

            log.warning("Ошибка загрузки наград по ключу контента `"+prize+"`!");
            e.printStackTrace();
        }

        return prizes;

    }


    @EventHandler
    private void onClickBlock(PlayerInteractEvent event){

        // Interactions without a block, such as clicking air, are ignored.
        if(event.getClickedBlock()==null) return;

        Session session = Session.getSession(event.getPlayer());
        if(!session.hasMetadata("quest-need-block")) return;

        // The clicked block is matched to the stored one by location, not by object identity.
        if(event.getClickedBlock().getLocation().equals(((Block)session.getMetadata("quest-need-block")).getLocation())){

            log.info("2");

            AtlasPlayer atlasPlayer = AtlasPlayer.getAtlasPlayer(session);
            atlasPlayer.completeQuest(session.getMetadata("quest-need-block-id"));
            atlasPlayer.startAndChooseQuest(session.getMetadata("quest-need-block-next"));

            log.info("3");

            // Clearing all three keys makes the match fire only once for each stored target.
            session.removeMetadata("quest-need-block");
            session.removeMetadata("quest-need-block-id");
            session.removeMetadata("quest-need-block-next");

        }

    }




}
