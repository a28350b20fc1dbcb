/*
 * Stand-in for the Minecraft server's org.bukkit.event.world.ChunkUnloadEvent (host, not rebuilt).
 */
package org.bukkit.event.world;

import org.bukkit.Chunk;

public class ChunkUnloadEvent extends ChunkEvent {


    public ChunkUnloadEvent(Chunk chunk) {
        super(chunk);
    }
}
