/*
 * Stand-in for the Minecraft server's NMS PathfinderGoal (host, not rebuilt): a() may it start,
 * b() may it go on, c() start, d() stop, e() one tick while it runs; its flags say what it takes
 * (two running goals never share a flag).
 */
package net.minecraft.server.v1_16_R1;

import java.util.EnumSet;

public abstract class PathfinderGoal {

    private final EnumSet<Type> flags = EnumSet.noneOf(Type.class);

    public abstract boolean a();

    public boolean b() {
        return a();
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void a(EnumSet<Type> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }

    public EnumSet<Type> i() {
        return flags;
    }

    public enum Type {
        MOVE, LOOK, JUMP, TARGET
    }
}
