/*
 * Stand-in for the Minecraft server's NMS PathfinderGoalSelector (host, not rebuilt): goals by
 * priority (lower first). Each tick the goals that may not go on stop; a goal starts when a() says
 * so and no running goal of the same or a lower number holds one of its flags (the ones of a
 * higher number that do are stopped); then every running goal ticks.
 */
package net.minecraft.server.v1_16_R1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PathfinderGoalSelector {

    private final List<Entry> entries = new ArrayList<>();

    public void a(int priority, PathfinderGoal goal) {
        entries.add(new Entry(priority, goal));
        entries.sort(Comparator.comparingInt(entry -> entry.priority));
    }

    public void doTick() {
        for (Entry entry : entries) {
            if (entry.running && !entry.goal.b()) {
                entry.stop();
            }
        }
        for (Entry entry : entries) {
            if (!entry.running && entries.stream().noneMatch(other -> other.running && other.priority <= entry.priority && other.conflicts(entry)) && entry.goal.a()) {
                entries.stream().filter(other -> other.running && other.conflicts(entry)).forEach(Entry::stop);
                entry.running = true;
                entry.goal.c();
            }
        }
        for (Entry entry : entries) {
            if (entry.running) {
                entry.goal.e();
            }
        }
    }

    private static class Entry {

        private final int priority;
        private final PathfinderGoal goal;
        private boolean running;

        Entry(int priority, PathfinderGoal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        boolean conflicts(Entry other) {
            return !Collections.disjoint(goal.i(), other.goal.i());
        }

        void stop() {
            running = false;
            goal.d();
        }
    }
}
