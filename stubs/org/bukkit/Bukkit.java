// Stand-in.
package org.bukkit;

import org.bukkit.block.data.BlockData;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;
    /**
     * Replaces any earlier server, unlike Bukkit, which refuses to set a second one.
     */
    public static void setServer(Server server) { Bukkit.server = server; }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static BlockData createBlockData(Material material) { return server.createBlockData(material); }
}
