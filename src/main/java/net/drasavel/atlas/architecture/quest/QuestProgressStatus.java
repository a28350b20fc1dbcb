/*
 * Quest progress states, each with a numeric id and a stained glass pane material for GUI display.
 */
package net.drasavel.atlas.architecture.quest;

import org.bukkit.Material;

public enum QuestProgressStatus {
    CLOSE       (-1,    Material.BLACK_STAINED_GLASS_PANE),
    STARTED     (0,     Material.RED_STAINED_GLASS_PANE),
    COMPILE     (1,     Material.YELLOW_STAINED_GLASS_PANE),
    COMPLETE    (2,     Material.GREEN_STAINED_GLASS_PANE);

    private final Material guiPane;
    private final int id;

    QuestProgressStatus(int id, Material guiPane){
        this.id = id;
        this.guiPane = guiPane;
    }

    /**
     * Maps stored ids back to states: 0, 1 and 2 give STARTED, COMPILE and COMPLETE. Every other
     * value, -1 included, gives CLOSE, so getId round-trips for all four states.
     */
    public static QuestProgressStatus getStatusById(int id){
        switch (id){
            case 0:
                return QuestProgressStatus.STARTED;
            case 1:
                return QuestProgressStatus.COMPILE;
            case 2:
                return QuestProgressStatus.COMPLETE;
            default:
                return QuestProgressStatus.CLOSE;
        }
    }

    public Material getGuiPane() {
        return guiPane;
    }

    public int getId() {
        return id;
    }
}
