// Stand-in.
package org.bukkit;

public enum Sound { BLOCK_GRASS_BREAK, BLOCK_GRASS_STEP }
