/*
 * Immutable record of one answer: its own id, the quest id it refers to, a key string and a
 * command string. All are set once in the constructor and only read through getters.
 */
package net.drasavel.atlas.architecture.quest;

import java.util.logging.Logger;

public class QuestAnswer {

    private static final Logger log = Logger.getLogger(QuestAnswer.class.getName());

    private final int idAnswer;
    private final int idQuest;
    private final String answerKey;
    private final String command;

    public QuestAnswer(int idAnswer, int idQuest, String answerKey, String command) {
        this.idAnswer = idAnswer;
        this.idQuest = idQuest;
        this.answerKey = answerKey;
        this.command = command;
    }


    public int getIdAnswer() {
        return idAnswer;
    }

    public int getIdQuest() {
        return idQuest;
    }

    public String getAnswerKey() {
        return answerKey;
    }

    public String getCommand() {
        return command;
    }
}
