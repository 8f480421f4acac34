// Stand-in.
package org.bukkit;

public enum Material { AIR, OAK_LOG, OAK_LEAVES, NETHERITE_AXE }
