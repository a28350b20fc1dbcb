/*
 * Quest categories decoded from numeric ids. getById maps 1 to 3 to TRAINING, MAIN and ADVANCE and
 * anything else to OTHER, which for 0 to 3 matches each constant's ordinal.
 */
package net.drasavel.atlas.architecture.quest;

public enum QuestType {
    OTHER,
    TRAINING,
    MAIN,
    ADVANCE;

    public static QuestType getById(int id){
        switch (id){
            case 1:
                return QuestType.TRAINING;
            case 2:
                return QuestType.MAIN;
            case 3:
                return QuestType.ADVANCE;
            default:
                return QuestType.OTHER;
        }
    }
}
