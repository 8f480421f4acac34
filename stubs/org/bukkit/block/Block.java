// Stand-in.
package org.bukkit.block;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

public interface Block {
    Material getType();
    void setType(Material type);
    BlockData getBlockData();
    World getWorld();
    Location getLocation();
    Collection<ItemStack> getDrops(ItemStack tool);
    boolean breakNaturally();
}
