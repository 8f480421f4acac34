/*
 * Loads chat messages once, when constructed, from lang/<language>.yml in the plugin's data
 * folder, with the language read from config.yml and defaulting to en.
 */
package me.quatenia.leafdecay;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/** Messages from lang/<language>.yml in the data folder. */
public class LangManager {

    private final FileConfiguration messages;

    public LangManager(FastLeafDecay plugin) {
        String file = "lang/" + plugin.getConfig().getString("language", "en") + ".yml";
        messages = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), file));
    }

    public String get(String key) {
        // A key with no message comes back unchanged as the message text.
        return messages.getString(key, key);
    }

    public String get(String key, String placeholder, String value) {
        return get(key).replace(placeholder, value);
    }
}
