/*
 * Stand-in for the Minecraft server's org.bukkit.event.world.ChunkEvent (host, not rebuilt).
 */
package org.bukkit.event.world;

import org.bukkit.Chunk;
import org.bukkit.event.Event;

public abstract class ChunkEvent extends Event {

    private Chunk chunk;

    public ChunkEvent(Chunk chunk) {
        super();
        this.chunk = chunk;
    }

    public Chunk getChunk() {
        return chunk;
    }
}
