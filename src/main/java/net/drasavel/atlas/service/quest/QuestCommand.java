/*
 * Handles the player command "quest", which drives the Atlas quest chain. With no arguments it
 * opens the quest list menu. With a first argument of start, work, builder, mainer, capitan or
 * lord, plus a numbered choice, it starts, chooses or completes quests by numeric id, opens quest
 * menus and starts GPS routes. All progress is read from and written to the AtlasPlayer of the
 * sender's session, and the command keeps no state of its own. Spring creates it only when a
 * QuestService bean exists.
 */
package net.drasavel.atlas.service.quest;

import java.util.Collection;

import net.drasavel.atlas.architecture.quest.QuestProgressStatus;
import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.atlas.service.atlas.AtlasService;
import net.drasavel.atlas.service.gps.GpsService;
import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.content.DefaultContentService;
import net.drasavel.bukkit.service.gamesystems.content.defaultcontents.ContentItems;
import net.drasavel.bukkit.service.gamesystems.gui.GuiService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;

/**
 *  Атлас квесты комманды
 */

@ConditionalOnBean(QuestService.class)
@Component
public class QuestCommand extends BukkitCommand {


    /**
     * Used only to open the full quest list when the command is given without arguments.
     */
    @Autowired
    private GuiService guiService;

    public QuestCommand() {
        super("quest",null);
    }


    @Override
    public Collection<String> tab(CommandEvent event) {
        return null;
    }

    @Override
    public void execute(CommandEvent event) {
        // Everything below works with the sender's session and player, so this check has to come
        // before any of it.
        event.requireSenderPlayer();
        Session session = event.getSession();

        AtlasPlayer atlasPlayer = AtlasPlayer.getAtlasPlayer(event.getSession());


        // A player with no quest progress at all gets only a hint message and no menu, whatever
        // arguments were typed.
        if(atlasPlayer.getQuestsProgress().size()==0){
            session.sendTranslation("atlas.quest.ищи_корешка");
            return;
        }

        if (event.getArgs().length == 0) {
            guiService.openGui(session, "atlas.quest.all");
            return;
        }

        // The start branch runs only while the highest quest step is below 20. At 20 or more,
        // "start 1" matches no branch and the command ends without doing anything.
        int maxStep = atlasPlayer.getMaxQuestStep();

        if(event.arg(0).equalsIgnoreCase("start") && maxStep<20){


            // Each choice starts GPS toward a different target. An unknown choice starts none, but
            // menu 2 still opens below.
            switch (event.arg(1)){
                case "1":
                    GpsService.getInstance().startGPS(session.getPlayer(),"mainer");

                    break;
                case "2":
                    GpsService.getInstance().startGPS(session.getPlayer(),"forester");
                    break;
                case "3":
                    GpsService.getInstance().startGPS(session.getPlayer(),"builder");
                    break;
            }

            atlasPlayer.openQuestGuiMenu(2);

            return;
        }else if(event.arg(0).equals("work")){

            switch (event.arg(1)){
                case "1":

                    // Choice 1 needs an axe. With one, quest 4 is started. Without one, the player
                    // is told, sent back to menu 3, and the method returns early.
                    if(AtlasService.getInstance().hasAxe(session.getPlayer())) {
                        atlasPlayer.startAndChooseQuest(4);
                    } else {
                        session.sendTranslation("atlas.quest.forester.нет_топора");
                        atlasPlayer.openQuestGuiMenu(3);
                        return;
                    }


                    break;
                case "2":

                    atlasPlayer.openQuestGuiMenu(5);
                    GpsService.getInstance().startGPS(session.getPlayer(),"shopItem");

                    break;
                case "3":
                    atlasPlayer.startAndChooseQuest(4);
                    atlasPlayer.openQuestGuiMenu(6);

                    break;
                case "4":
                    // Quest 1 is completed here if it is not already, before the player moves on
                    // to quest 11.
                    QuestProgressStatus progressFirst = atlasPlayer.getStatusByQuest(1);

                    if(progressFirst!=QuestProgressStatus.COMPLETE){
                        progressFirst = QuestProgressStatus.COMPLETE;
                        atlasPlayer.completeQuest(1);

                    }

                    // The local status is advanced by hand after each call, so one command takes
                    // quest 11 as far as it can go. From CLOSE it is started, chosen and its menu
                    // opened. From STARTED it is chosen and opened. From COMPILE only the menu
                    // opens. From any other status nothing happens.
                    QuestProgressStatus progress = atlasPlayer.getStatusByQuest(11);
                    if(progress==QuestProgressStatus.CLOSE){
                        atlasPlayer.startAndChooseQuest(11);
                        progress = QuestProgressStatus.STARTED;
                    }

                    if(progress==QuestProgressStatus.STARTED){
                        atlasPlayer.chooseQuest(11);
                        progress = QuestProgressStatus.COMPILE;
                    }

                    if(progress==QuestProgressStatus.COMPILE){
                        atlasPlayer.openQuestGuiMenu(11);
                    }

                    break;
            }
        }else if(event.arg(0).equals("builder")){

            QuestProgressStatus stateWorkBuilder = atlasPlayer.getStatusByQuest(9);

            // Building blocks are handed out only while quest 9 is STARTED or COMPILE.
            if(stateWorkBuilder==QuestProgressStatus.STARTED || stateWorkBuilder==QuestProgressStatus.COMPILE) {


                // Once the work-builder counter in session metadata reaches 100, no more blocks
                // are given. The cast expects the stored value to be an Integer.
                if(event.getSession().hasMetadata("work-builder") && (Integer)event.getSession().getMetadata("work-builder")>=100){
                    return;
                }

                // Each of the two content packs is given only if the inventory does not contain
                // its first item stack. This way, repeating the command does not hand out a pack
                // the player still holds.
                ContentItems content = (ContentItems) DefaultContentService.getInstance().getContent("atlas.work.builder.item.build_block_64");

                if(!session.getPlayer().getInventory().contains(content.getItems().get(0))) {

                    content.give(session.getId());
                }

                content = (ContentItems) DefaultContentService.getInstance().getContent("atlas.work.builder.item.build_block_36");

                if(!session.getPlayer().getInventory().contains(content.getItems().get(0))) {

                    content.give(session.getId());
                }



            }


        }else if(event.arg(0).equals("mainer")) {

            switch (event.arg(1)){
                case "1":
                    // Quest 13 starts only when the player has both a pickaxe and a shovel.
                    // Otherwise one message is sent per missing tool and menu 12 reopens.
                    if(AtlasService.getInstance().hasPickaxe(session.getPlayer()) && AtlasService.getInstance().hasShovel(session.getPlayer())){
                        atlasPlayer.startAndChooseQuest(13);
                        atlasPlayer.openQuestGuiMenu(13);

                    }else {

                        if(!AtlasService.getInstance().hasPickaxe(session.getPlayer())){
                            session.sendTranslation("atlas.quest.mainer.нет_кирки");
                        }

                        if(!AtlasService.getInstance().hasShovel(session.getPlayer())){
                            session.sendTranslation("atlas.quest.mainer.нет_лопаты");
                        }

                        atlasPlayer.openQuestGuiMenu(12);
                    }
                    break;
                case "2":

                    atlasPlayer.openQuestGuiMenu(14);
                    GpsService.getInstance().startGPS(session.getPlayer(),"shopItem");


                    break;
                case "3":
                    // Choice 3 adds quest 13 rather than starting it, then shows menu 15.
                    atlasPlayer.addQuest(13);
                    atlasPlayer.openQuestGuiMenu(15);
                    break;
            }


            return;

        }else if(event.arg(0).equals("capitan")){
            QuestProgressStatus state21 = atlasPlayer.getStatusByQuest(21);
            // Choices are accepted only while quest 21 is STARTED or COMPILE.
            if(state21 != QuestProgressStatus.STARTED && state21 != QuestProgressStatus.COMPILE){
                return;
            }

            switch (event.arg(1)){
                case "1":
                    atlasPlayer.startAndChooseQuest(22);
                    break;
                case "2":
                    atlasPlayer.startAndChooseQuest(23);
                    break;
                // An unknown choice returns before the GPS route and before quest 21 is completed.
                default:
                    return;
            }

            GpsService.getInstance().startGPS(session.getPlayer(),"lord");
            atlasPlayer.completeQuest(21);
            return;

        }else if(event.arg(0).equals("lord")){
            QuestProgressStatus state22 = atlasPlayer.getStatusByQuest(22);
            QuestProgressStatus state23 = atlasPlayer.getStatusByQuest(23);

            // Continues if either quest 22 or quest 23 is STARTED or COMPILE.
            if(state22 != QuestProgressStatus.STARTED && state22 != QuestProgressStatus.COMPILE &&
               state23 != QuestProgressStatus.STARTED && state23 != QuestProgressStatus.COMPILE){
                return;
            }

            switch (event.arg(1)){
                case "1":
                    atlasPlayer.addQuest(25);
                    atlasPlayer.openQuestGuiMenu(25);
                    GpsService.getInstance().startGPS(session.getPlayer(),"glavaderevni");
                    break;
                case "2":
                    atlasPlayer.addQuest(26);
                    atlasPlayer.openQuestGuiMenu(26);
                    GpsService.getInstance().startGPS(session.getPlayer(),"portal2");
                    break;
                default:
                    return;
            }


            // Completes whichever of 22 or 23 was active when the command began. If both were
            // active, only 22 is completed.
            if(state22 == QuestProgressStatus.STARTED || state22 == QuestProgressStatus.COMPILE) {
                atlasPlayer.completeQuest(22);
            }else {
                atlasPlayer.completeQuest(23);
            }

            return;
        }

    }

}
