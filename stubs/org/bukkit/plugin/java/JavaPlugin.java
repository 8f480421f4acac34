// Stand-in.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private FileConfiguration config;
    private Logger logger;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    public void init(Server server, PluginDescriptionFile description, File dataFolder) { this.server = server; this.description = description; this.dataFolder = dataFolder; logger = Logger.getLogger(description.getName()); }
    public void onEnable() {}
    public void onDisable() {}
    public Server getServer() { return server; }
    public PluginDescriptionFile getDescription() { return description; }
    public File getDataFolder() { return dataFolder; }
    public Logger getLogger() { return logger; }
    public PluginCommand getCommand(String name) { return description.getCommands().containsKey(name) ? commands.computeIfAbsent(name, PluginCommand::new) : null; }
    public FileConfiguration getConfig() { if (config == null) reloadConfig(); return config; }
    /**
     * No defaults from the bundled config.yml are attached, unlike Bukkit, so absent keys fall
     * back only to the caller's default.
     */
    public void reloadConfig() { config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml")); }
    public void saveConfig() { try { getConfig().save(new File(dataFolder, "config.yml")); } catch (IOException e) { getLogger().severe(e.toString()); } }
    public void saveDefaultConfig() { saveResource("config.yml", false); }
    public void saveResource(String resourcePath, boolean replace) {
        File out = new File(dataFolder, resourcePath);
        try (InputStream in = getClass().getResourceAsStream("/" + resourcePath)) {
            if (in == null) throw new IllegalArgumentException("No resource " + resourcePath);
            // With replace set and the file present, Files.copy fails and only a severe log
            // follows, where Bukkit overwrites.
            if (replace || !out.exists()) { out.getParentFile().mkdirs(); Files.copy(in, out.toPath()); }
        } catch (IOException e) { getLogger().severe(e.toString()); }
    }
}
