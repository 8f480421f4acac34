// Stand-in for the Minecraft server.
package standin;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Leaves;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    private final JavaPlugin plugin;
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();

    public StandInServer(File dataFolder) throws ReflectiveOperationException {
        Bukkit.setServer(this);
        // keeps https on this machine
        System.setProperty("https.proxyHost", "127.0.0.1");
        PluginDescriptionFile description = new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getMain()).getConstructor().newInstance();
        plugin.init(this, description, dataFolder);
        plugin.onEnable();
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        StandInServer server = new StandInServer(new File("target/server/plugins/FastLeafDecay"));
        for (String line : args) server.dispatchCommand(new StandInPlayer(null, "fastleafdecay.admin"), line);
        server.plugin.onDisable();
    }

    public JavaPlugin getPlugin() { return plugin; }
    public PluginManager getPluginManager() { return this; }
    public BukkitScheduler getScheduler() { return this; }
    public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }

    public BlockData createBlockData(Material material) {
        return !material.name().endsWith("_LEAVES") ? new BlockData() {} : new Leaves() {
            private boolean persistent;
            private int distance = 7;
            public boolean isPersistent() { return persistent; }
            public void setPersistent(boolean persistent) { this.persistent = persistent; }
            public int getDistance() { return distance; }
            public void setDistance(int distance) { this.distance = distance; }
        };
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        var command = plugin.getCommand(words[0]);
        // Only this plugin's own commands are found, by exact name, with no aliases.
        return command != null && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void breakBlock(Player player, Block block) throws ReflectiveOperationException {
        // Listeners run by reflection with no priorities or cancel check, and the block then
        // always turns to air without drops.
        for (Listener listener : listeners) for (Method method : listener.getClass().getMethods())
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == BlockBreakEvent.class) method.invoke(listener, new BlockBreakEvent(block, player));
        block.setType(Material.AIR);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return new Task(t -> task.run(), delay, 0); }
    public void runTaskTimer(Plugin plugin, Consumer<? super BukkitTask> task, long delay, long period) { new Task(task, delay, period); }

    public void tick(int ticks) {
        // A task runs once its wait counts down to zero, so delays of 0 and 1 both run on the
        // first tick; one-shot tasks are cancelled after their run.
        for (int i = 0; i < ticks; i++) for (Task task : new ArrayList<>(tasks)) if (!task.cancelled && --task.wait <= 0) {
            task.body.accept(task);
            task.wait = task.period;
            task.cancelled |= task.period <= 0;
        }
    }

    private final class Task implements BukkitTask {
        final Consumer<? super BukkitTask> body;
        final long period;
        long wait;
        boolean cancelled;
        Task(Consumer<? super BukkitTask> body, long wait, long period) { this.body = body; this.wait = wait; this.period = period; tasks.add(this); }
        public void cancel() { cancelled = true; }
    }
}
