// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/**
 * Repeating tasks counted in ticks. The server thread calls tick(), and every task, async ones
 * too, runs there.
 */
public class BukkitScheduler {

    private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
    private int nextId = 1;
    private long currentTick;

    public synchronized int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        int id = nextId++;
        tasks.put(id, new Task(plugin, task, currentTick + Math.max(delay, 1), period));
        return id;
    }

    public int scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return scheduleSyncRepeatingTask(plugin, task, delay, period);
    }

    public synchronized void cancelTask(int taskId) {
        tasks.remove(taskId);
    }

    public synchronized void cancelTasks(Plugin plugin) {
        tasks.values().removeIf(task -> task.plugin == plugin);
    }

    /** Advances the clock one tick and runs the tasks that are due. */
    public void tick() {
        List<Task> due = new ArrayList<Task>();
        synchronized (this) {
            currentTick++;
            for (Task task : tasks.values()) {
                if (task.nextRun <= currentTick) {
                    due.add(task);
                    task.nextRun += Math.max(task.period, 1);
                }
            }
        }
        for (Task task : due) {
            synchronized (this) {
                if (!tasks.containsValue(task)) {
                    continue;
                }
            }
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                System.out.println("Task of " + task.plugin.getDescription().getName() + " failed: " + e);
            }
        }
    }

    private static final class Task {
        final Plugin plugin;
        final Runnable runnable;
        long nextRun;
        final long period;

        Task(Plugin plugin, Runnable runnable, long nextRun, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }
    }
}
