// Stand-in for the Bukkit server API: the scheduler, advanced one tick at a time by the host or a test.
package com.lanvarex.yxzhou2025.stub;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Time moves only when tick is called, where Bukkit's scheduler advances by itself each server
 * tick.
 */
public class StubScheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    private final class Task implements BukkitTask {
        private final int id = nextId++;
        private final Plugin plugin;
        private final Runnable runnable;
        private final long period;
        private long nextRun;

        private Task(Plugin plugin, Runnable runnable, long delay, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.period = period;
            this.nextRun = currentTick + Math.max(1, delay);
        }

        @Override
        public int getTaskId() {
            return id;
        }
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        // A negative period becomes 1 and repeats every tick, where Bukkit runs such a task once.
        Task scheduled = new Task(plugin, task, delay, Math.max(1, period));
        tasks.add(scheduled);
        return scheduled.id;
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        Task scheduled = new Task(plugin, task, delay, 0);
        tasks.add(scheduled);
        return scheduled;
    }

    @Override
    public void cancelTask(int taskId) {
        tasks.removeIf(task -> task.id == taskId);
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    /** The tasks still waiting to run. */
    public List<BukkitTask> getPendingTasks() {
        return new ArrayList<>(tasks);
    }

    /** Advances the server by that many ticks, running each task that falls due. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (!tasks.contains(task) || task.nextRun > currentTick) {
                    continue;
                }
                if (task.period == 0) {
                    tasks.remove(task);
                } else {
                    task.nextRun += task.period;
                }
                try {
                    task.runnable.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
