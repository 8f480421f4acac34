/*
 * Plugin entry point that prepares the files on disk, builds the language manager, loads the decay
 * switch, and registers the /fastleafdecay command and the block-break listener. The command and
 * the listener read the shared state, decayEnabled and the current language manager, through the
 * getters. setDecayEnabled saves the switch to config.yml, and reloadAll rebuilds both from disk.
 * The update check starts only when update-checker is true or absent.
 */
package me.quatenia.leafdecay;

import java.io.File;

import me.quatenia.leafdecay.commands.FldCommand;
import me.quatenia.leafdecay.listeners.TreeBreakListener;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class FastLeafDecay extends JavaPlugin {
    
    private LangManager lang;
    /**
     * Cached copy of the config key "enabled", defaulting to true when the key is absent;
     * setDecayEnabled and reloadAll keep it in step with config.yml.
     */
    private boolean decayEnabled;
    
    @Override
    public void onEnable() {
        // Сохраняем конфиг и языковые файлы при первом запуске
        saveDefaultConfig();
        // Runs before LangManager is built, so the language files are already in the data folder.
        saveDefaultLangFiles();
        
        // Инициализируем менеджер языка
        lang = new LangManager(this);
        
        // Читаем состояние из конфига
        decayEnabled = getConfig().getBoolean("enabled", true);
        
        // Регистрируем команду и таб-комплит
        FldCommand fldCommand = new FldCommand(this);
        PluginCommand cmd = getCommand("fastleafdecay");
        // Bukkit returns null when the command is not declared in plugin.yml; registration is then
        // skipped without an error.
        if (cmd != null) {
            cmd.setExecutor(fldCommand);
            cmd.setTabCompleter(fldCommand);
        }
        
        // Регистрируем слушатель событий
        getServer().getPluginManager().registerEvents(new TreeBreakListener(this), this);
        getLogger().info("FastLeafDecay v" + getDescription().getVersion()
                + " enabled | Author: ExampleAuthor | Decay: " + (decayEnabled ? "ON" : "OFF"));
        
        // Проверка обновлений
        if (getConfig().getBoolean("update-checker", true)) {
            new UpdateChecker(this).check();
        }
    }
    
    @Override
    public void onDisable() {
        getLogger().info("FastLeafDecay disabled.");
    }
    
    public LangManager getLang() {
        return lang;
    }
    
    public boolean isDecayEnabled() {
        return decayEnabled;
    }
    
    /** Изменить состояние и сохранить в config.yml */
    public void setDecayEnabled(boolean enabled) {
        this.decayEnabled = enabled;
        getConfig().set("enabled", enabled);
        // saveConfig writes the in-memory config to config.yml, so the toggle survives a restart.
        saveConfig();
    }
    
    /** Перезагрузить конфиг и языковые файлы */
    public void reloadAll() {
        reloadConfig();
        // A fresh instance replaces the old one, so callers must fetch it through getLang each
        // time instead of keeping a reference.
        this.lang = new LangManager(this);
        this.decayEnabled = getConfig().getBoolean("enabled", true);
        getLogger().info("Config reloaded. Decay: " + (decayEnabled ? "ON" : "OFF"));
    }
    
    /** Copy language files from JAR to plugin folder if they don't exist */
    private void saveDefaultLangFiles() {
        String[] langs = { "en", "ru", "uk" };
        for (String code : langs) {
            String resourcePath = "lang/" + code + ".yml";
            File file = new File(getDataFolder(), resourcePath);
            if (!file.exists()) {
                // The exists check together with replace=false leaves files an admin has edited
                // untouched.
                saveResource(resourcePath, false);
            }
        }
    }
}
