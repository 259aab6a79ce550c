// Stand-in for Paper's BukkitScheduler, driven by ticks: a task with delay d runs d ticks on
// (at least the next tick); asynchronous tasks run on the next tick too, so each run repeats.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private long currentTick;
    private int nextId = 1;
    private final List<Task> tasks = new ArrayList<>();

    private final class Task implements BukkitTask {
        final int id = nextId++;
        final Runnable runnable;
        final long period;
        long due;
        boolean cancelled;

        Task(Runnable runnable, long delay, long period) {
            this.runnable = runnable;
            this.due = currentTick + Math.max(1, delay);
            this.period = period;
        }

        @Override public int getTaskId() { return id; }
        @Override public boolean isCancelled() { return cancelled; }
        @Override public void cancel() { cancelled = true; }
    }

    private synchronized BukkitTask schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, delay, period);
        tasks.add(task);
        return task;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(task, 0, 0); }
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(task, delay, 0); }
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return schedule(task, delay, period); }
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return schedule(task, 0, 0); }
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) { return schedule(task, delay, 0).getTaskId(); }

    public synchronized void cancelTask(int id) {
        for (Task t : tasks) if (t.id == id) t.cancelled = true;
    }

    public synchronized void cancelTasks(Plugin plugin) {
        for (Task t : tasks) t.cancelled = true;
    }

    /** Runs every task due on the next tick, in the order they were scheduled. */
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            tasks.removeIf(t -> t.cancelled);
            for (Task t : tasks) if (t.due <= currentTick) due.add(t);
        }
        for (Task t : due) {
            if (t.cancelled) continue;
            t.runnable.run();
            if (t.period > 0) t.due = currentTick + t.period;
            else t.cancelled = true;
        }
    }
}
