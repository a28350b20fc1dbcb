/*
 * Quest definition with an id, a type, texts, a prize list and an optional GPS route. The
 * constructor parses the gps string into a from point and a to point. hasNavigate and
 * hasNavigateFrom treat null and empty points as absent, and navigate uses those checks to start
 * either a two-point or a one-point route through the GpsService singleton.
 */
package net.drasavel.atlas.architecture.quest;

import java.util.List;
import java.util.logging.Logger;

import net.drasavel.atlas.service.gps.GpsService;
import net.drasavel.bukkit.arhitecture.reward.ContentReward;

import org.bukkit.entity.Player;

public class Quest {

    private static final Logger log = Logger.getLogger(Quest.class.getName());

    private final int questId;
    private final QuestType type;
    private final String name;
    private final String lore;
    private final List<ContentReward> prizes;
    private final String messageQuest;

    private String gpsFrom;
    private String gpsTo;

    public Quest(int questId, QuestType type, String name, String lore, List<ContentReward> prizes, String messageQuest, String gps ) {
        this.questId = questId;
        this.type = type;
        this.name = name;
        this.lore = lore;
        this.prizes = prizes;
        this.messageQuest = messageQuest;
        loadGPS(gps);
    }

    /**
     * A dash splits the route: "a-b" sets from to "a" and to to "b", and "a-b-c" ignores "c". "-b"
     * leaves from empty, so navigation uses one point. Without a dash the whole string becomes the
     * target, and null leaves both points unset.
     */
    private void loadGPS(String gps){
        if (gps != null) {
            if (gps.contains("-")) {
                String[] points = gps.split("-", -1);
                this.gpsFrom = points[0];
                this.gpsTo = points[1];
            } else {
                this.gpsTo = gps;
            }
        }
    }

    /**
     * Does nothing when the target is null or empty; the from point is used only when it is
     * non-empty too.
     */
    public void navigate(Player player){
        if (hasNavigate()){
            if (hasNavigateFrom()){
                GpsService.getInstance().startGPS(player, gpsFrom, gpsTo);
            } else {
                GpsService.getInstance().startGPS(player, gpsTo);
            }
        }
    }

    public boolean hasNavigate(){
        if (gpsTo != null){
            return !gpsTo.equals("");
        }
        return false;
    }

    public boolean hasNavigateFrom(){
        if (gpsFrom != null){
            return !gpsFrom.equals("");
        }
        return false;
    }

    public int getQuestId() {
        return questId;
    }

    public String getName() {
        return name;
    }

    public String getLore() {
        return lore;
    }

    public List<ContentReward> getPrizes() {
        return prizes;
    }

    public String getMessageQuest() {
        return messageQuest;
    }

    public String getGpsFrom() {
        return gpsFrom;
    }

    public String getGpsTo() {
        return gpsTo;
    }

}
