// Stand-in.
package org.bukkit;

public enum Particle { BLOCK_CRACK, VILLAGER_HAPPY }
