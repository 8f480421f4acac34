/*
 * Passes one-shot tasks straight to runTaskLater, and gives each run of a repeating task a handle
 * whose cancel stops that timer, so the body can end itself without touching BukkitTask.
 */
package me.quatenia.leafdecay.utils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

/** Runs tasks on the server's scheduler; times are in ticks. */
public final class SchedulerUtils {

    public static void runLater(Plugin plugin, Location location, Runnable task, long delay) {
        Bukkit.getScheduler().runTaskLater(plugin, task, delay);
    }

    public static void runTimer(Plugin plugin, Location location, WrappedRunnable task, long delay, long period) {
        Bukkit.getScheduler().runTaskTimer(plugin, bukkitTask -> task.run(bukkitTask::cancel), delay, period);
    }

    public interface WrappedRunnable {
        void run(TaskWrapper task);
    }

    public interface TaskWrapper {
        void cancel();
    }
}
