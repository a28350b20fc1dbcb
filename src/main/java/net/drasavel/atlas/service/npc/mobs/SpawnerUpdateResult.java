package net.drasavel.atlas.service.npc.mobs;

import java.util.logging.Level;

/**
 * Enum to represent results associated with
 * spawner update. Used to print debug messages
 */
public enum SpawnerUpdateResult {

    /**
     * Each message holds a {spawner} placeholder, which getDebugMessage returns unreplaced. Each
     * result is paired with the level it is logged at.
     */
    INACTIVE(
            "Спавнер {spawner} неактивен",
            Level.INFO
    ),

    UNLOADED_CHUNK(
            "Чанк, в котором находится центр спавнера {spawner} не загружен",
            Level.WARNING
    ),

    LIMIT_REACHED(
            "Достигнут лимит мобов у спавнера {spawner}",
            Level.INFO
    ),

    /**
     * This is logged at WARNING, like an unloaded chunk, while the other non-error results use
     * INFO.
     */
    NOT_IN_TIME(
            "Время обновления спавнера {spawner} еще не пришло",
            Level.WARNING
    ),

    /**
     * This is the only result logged at SEVERE.
     */
    INTERNAL_EXCEPTION(
            "Обновление спавнера {spawner} спровоцировало ошибку",
            Level.SEVERE
    ),

    SUCCESS(
            "Спавнер {spawner} обновлен успешно",
            Level.INFO
    );

    /**
     * Get message
     */
    public String getDebugMessage() {
        return debugMessage;
    }

    /**
     * Get log level (e.g, INFO, SEVERE, etc.)
     */
    public Level getLogLevel() {
        return logLevel;
    }

    /**
     * Debug message
     */
    private final String debugMessage;

    /**
     * Log level (INFO, SEVERE, etc)
     */
    private final Level logLevel;

    /**
     * Constructor
     */
    SpawnerUpdateResult(String debugMessage, Level level) {
        this.debugMessage = debugMessage;
        this.logLevel = level;
    }

}
