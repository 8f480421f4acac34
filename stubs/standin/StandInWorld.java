// Stand-in for a Minecraft world.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class StandInWorld implements World {
    public final List<ItemStack> drops = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    private final Map<List<Integer>, Block> blocks = new HashMap<>();

    public Block getBlockAt(int x, int y, int z) { return blocks.computeIfAbsent(List.of(x, y, z), k -> new StandInBlock(x, y, z)); }
    /**
     * Records the item and returns null, where Bukkit returns the spawned Item.
     */
    public Item dropItemNaturally(Location location, ItemStack item) { drops.add(item); return null; }
    public void playSound(Location location, Sound sound, float volume, float pitch) { sounds.add(sound); }
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) { particles.add(particle); }
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data) { particles.add(particle); }

    private final class StandInBlock implements Block {
        private final int x, y, z;
        private Material type = Material.AIR;
        private BlockData data = Bukkit.createBlockData(type);
        StandInBlock(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
        public Material getType() { return type; }
        public void setType(Material type) { this.type = type; data = Bukkit.createBlockData(type); }
        public BlockData getBlockData() { return data; }
        public World getWorld() { return StandInWorld.this; }
        public Location getLocation() { return new Location(StandInWorld.this, x, y, z); }
        /**
         * Ignores the tool and always gives one item of the block's own type, where Bukkit's drops
         * depend on the tool.
         */
        public Collection<ItemStack> getDrops(ItemStack tool) { return List.of(new ItemStack(type)); }
        public boolean breakNaturally() { drops.add(new ItemStack(type)); setType(Material.AIR); return true; }
    }
}
