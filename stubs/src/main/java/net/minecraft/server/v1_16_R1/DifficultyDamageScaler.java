/*
 * Stand-in for the Minecraft server's NMS DifficultyDamageScaler (host, not rebuilt): the local
 * difficulty a mob's gear is chosen by; the stand-in server never chooses gear, so it holds nothing.
 */
package net.minecraft.server.v1_16_R1;

public class DifficultyDamageScaler {
}
