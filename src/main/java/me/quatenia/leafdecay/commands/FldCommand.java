/*
 * Handles /fastleafdecay, where the first argument, in any letter case, selects on, off, reload or
 * info. hasPerm gates each choice, and every reply text is looked up by key in the plugin's
 * current language manager. Toggling goes through the plugin's setDecayEnabled, so the change is
 * persisted. reload swaps the language manager before the confirmation is fetched, so that message
 * already comes from the reloaded texts. Tab completion offers only these four first-level words.
 */
package me.quatenia.leafdecay.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.quatenia.leafdecay.FastLeafDecay;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.util.StringUtil;

/**
 * /fastleafdecay — команда управления плагином (Bukkit API)
 *
 * Permissions:
 *   fastleafdecay.admin    — Полный доступ
 *   fastleafdecay.toggle   — on/off
 *   fastleafdecay.reload   — reload
 *   fastleafdecay.info     — info
 */
public class FldCommand implements CommandExecutor, TabCompleter {

    /**
     * Fixed candidate list for tab completion; copyPartialMatches only reads it and collects
     * matches into a new list.
     */
    private static final List<String> SUBCOMMANDS = Arrays.asList("on", "off", "reload", "info");

    private final FastLeafDecay plugin;

    public FldCommand(FastLeafDecay plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A bare command prints the usage text, and every path returns true, so Bukkit never
        // prints the plugin.yml usage itself.
        if (args.length == 0) {
            sender.sendMessage(plugin.getLang().get("usage"));
            return true;
        }

        // Lower-casing makes "ON" and "On" match; any arguments after the first are ignored.
        switch (args[0].toLowerCase()) {
            case "on" -> {
                // hasPerm has already sent the denial message, so the branch only stops here.
                if (!hasPerm(sender, "toggle")) return true;
                // Enabling an already enabled state only reports it and skips the config write.
                if (plugin.isDecayEnabled()) {
                    sender.sendMessage(plugin.getLang().get("already-enabled"));
                } else {
                    plugin.setDecayEnabled(true);
                    sender.sendMessage(plugin.getLang().get("enabled"));
                }
            }

            case "off" -> {
                if (!hasPerm(sender, "toggle")) return true;
                if (!plugin.isDecayEnabled()) {
                    sender.sendMessage(plugin.getLang().get("already-disabled"));
                } else {
                    plugin.setDecayEnabled(false);
                    sender.sendMessage(plugin.getLang().get("disabled"));
                }
            }

            case "reload" -> {
                if (!hasPerm(sender, "reload")) return true;
                // reloadAll replaces the language manager, so the getLang call below already
                // returns the new instance.
                plugin.reloadAll();
                sender.sendMessage(plugin.getLang().get("reloaded"));
            }

            case "info" -> {
                if (!hasPerm(sender, "info")) return true;
                // The status text is resolved first so that it can be substituted into info-line6
                // through the %status% pair.
                String statusKey  = plugin.isDecayEnabled() ? "info-status-on" : "info-status-off";
                String statusText = plugin.getLang().get(statusKey);
                sender.sendMessage(plugin.getLang().get("info-line1"));
                // Passes %version% with the version string from plugin.yml as a placeholder pair
                // to the lookup.
                sender.sendMessage(plugin.getLang().get("info-line2", "%version%", plugin.getDescription().getVersion()));
                sender.sendMessage(plugin.getLang().get("info-line3"));
                sender.sendMessage(plugin.getLang().get("info-line4"));
                sender.sendMessage(plugin.getLang().get("info-line5"));
                sender.sendMessage(plugin.getLang().get("info-line6", "%status%", statusText));
            }

            default -> sender.sendMessage(plugin.getLang().get("unknown-arg"));
        }

        return true;
    }

    /**
     * A sender passes with either fastleafdecay.admin or fastleafdecay.<node>; for example, node
     * "toggle" checks fastleafdecay.toggle. On failure it sends no-permission itself, so callers
     * only return.
     */
    private boolean hasPerm(CommandSender sender, String node) {
        if (sender.hasPermission("fastleafdecay.admin") ||
            sender.hasPermission("fastleafdecay." + node)) {
            return true;
        }
        sender.sendMessage(plugin.getLang().get("no-permission"));
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument is completed: "re" yields [reload], an empty string yields all
        // four words, and later arguments get an empty list.
        if (args.length == 1) {
            return StringUtil.copyPartialMatches(args[0], SUBCOMMANDS, new ArrayList<>());
        }
        return Collections.emptyList();
    }
}
