/*
 * Speeds up leaf decay after a log-like block is broken. The break handler reads the config, slows
 * a player who is standing in leaves, and schedules a scan of a box around the broken block for
 * non-persistent leaves at distance 7. The matches are shuffled and handed to LeafDecayTask, which
 * removes one batch per run, with drops, particles and sounds, until the list is used up or decay
 * is switched off. Static initializers resolve the slowness effect, the fortune enchantment and
 * the particle types by trying several names, and every use checks for null.
 */
package me.quatenia.leafdecay.listeners;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import me.quatenia.leafdecay.FastLeafDecay;
import me.quatenia.leafdecay.utils.SchedulerUtils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Leaves;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class TreeBreakListener implements Listener {

    private final FastLeafDecay plugin;

    /**
     * Resolved once when the class loads; if every lookup fails it stays null, and the slowdown is
     * then skipped.
     */
    private static final PotionEffectType SLOWNESS_EFFECT;

    static {
        PotionEffectType type = null;
        // Catching Throwable rather than Exception also covers linkage errors such as
        // NoSuchMethodError, so a failing key lookup falls back to the name lookups.
        try {
            type = PotionEffectType.getByKey(NamespacedKey.minecraft("slowness"));
        } catch (Throwable ignored) {}

        if (type == null) {
            type = PotionEffectType.getByName("SLOWNESS");
            if (type == null) {
                type = PotionEffectType.getByName("SLOW"); 
            }
        }
        SLOWNESS_EFFECT = type;
    }

    private static final Enchantment FORTUNE_ENCHANT;

    static {
        Enchantment enc = null;
        try {
            enc = Enchantment.getByKey(NamespacedKey.minecraft("fortune"));
        } catch (Throwable ignored) {}
        
        if (enc == null) {
            enc = Enchantment.getByName("FORTUNE");
            if (enc == null) enc = Enchantment.LOOT_BONUS_BLOCKS;
        }
        FORTUNE_ENCHANT = enc;
    }

    private static Particle blockParticle;
    private static Particle happyParticle;

    static {
        // Take the first particle name known to the running server version
        for (String name : new String[]{ "BLOCK", "BLOCK_CRACK" }) {
            // valueOf throws for an unknown name; if neither name exists the field stays null, and
            // spawnParticles checks for that.
            try { blockParticle = Particle.valueOf(name); break; } catch (Exception ignored) {}
        }
        for (String name : new String[]{ "HAPPY_VILLAGER", "VILLAGER_HAPPY" }) {
            try { happyParticle = Particle.valueOf(name); break; } catch (Exception ignored) {}
        }
    }

    public TreeBreakListener(FastLeafDecay plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if (!plugin.isDecayEnabled()) return;

        Block broken = event.getBlock();

        // With require-log-break set to false, any broken block starts a scan; otherwise only
        // blocks that isLog accepts start one.
        if (plugin.getConfig().getBoolean("require-log-break", true) && !isLog(broken)) {
            return;
        }

        Player player = event.getPlayer();
        ItemStack tool = player.getInventory().getItemInMainHand();
        int fortuneLevel = 0;
        // Fortune is read from the main-hand item at break time; an empty hand, AIR or an
        // unresolved enchantment gives 0.
        if (tool != null && tool.getType() != Material.AIR && FORTUNE_ENCHANT != null) {
            fortuneLevel = tool.getEnchantmentLevel(FORTUNE_ENCHANT);
        }

        boolean fortuneEnabled = plugin.getConfig().getBoolean("fortune-affects-leaves", true);
        // The settings are read once per break and captured by the scheduled code, so config edits
        // apply from the next break on.
        int radius             = plugin.getConfig().getInt    ("search-radius",        7);
        int delayTicks         = plugin.getConfig().getInt    ("decay-delay-ticks",     2);
        int batchSize          = plugin.getConfig().getInt    ("batch-size",            16);
        boolean particles      = plugin.getConfig().getBoolean("animation.particles",   true);
        int particleCount      = plugin.getConfig().getInt    ("animation.particles-count", 12);
        boolean sounds         = plugin.getConfig().getBoolean("animation.sounds",      true);
        float soundVolume      = (float) plugin.getConfig().getDouble("animation.sound-volume", 0.28);
        boolean rustleSound    = plugin.getConfig().getBoolean("animation.rustle-sound", true);
        boolean slowdown       = plugin.getConfig().getBoolean("animation.slowdown-in-leaves", true);
        boolean enableDrops    = plugin.getConfig().getBoolean("enable-drops", true);

        // Slowness amplifier 0 for 30 ticks, ambient, with no particles or icon, applied only when
        // the block at the player's feet is leaves.
        if (slowdown && isLeaf(player.getLocation().getBlock()) && SLOWNESS_EFFECT != null) {
            player.addPotionEffect(new PotionEffect(SLOWNESS_EFFECT, 30, 0, true, false, false));
        }

        Location origin = broken.getLocation();
        // The scan box is asymmetric: with the default radius of 7 it covers x and z from -7 to +7
        // and y from -7 to +21, which is 15 × 29 × 15 = 6525 blocks.
        final int yUp     = radius * 3;
        final int yDown   = radius;
        // When fortune-affects-leaves is false this forces 0, and the task then uses
        // breakNaturally instead of the fortune tool.
        final int finalFortune = fortuneEnabled ? fortuneLevel : 0;

        // The scan is deferred through SchedulerUtils with 3 as its delay argument, tied to the
        // broken block's location.
        SchedulerUtils.runLater(plugin, origin, () -> {
            List<Block> leafBlocks = new ArrayList<>();
            World world = origin.getWorld();
            // Location.getWorld can return null; in that case nothing is scanned.
            if (world == null) return;
            int cx = origin.getBlockX(), cy = origin.getBlockY(), cz = origin.getBlockZ();

            for (int x = cx - radius; x <= cx + radius; x++) {
                for (int y = cy - yDown; y <= cy + yUp; y++) {
                    for (int z = cz - radius; z <= cz + radius; z++) {
                        Block b = world.getBlockAt(x, y, z);
                        if (isLeaf(b)) {
                            BlockData bd = b.getBlockData();
                            if (bd instanceof Leaves leaves) {
                                // Only non-persistent leaves at distance 7, the highest distance
                                // value, qualify, so player-placed leaves and leaves still near a
                                // log stay.
                                if (!leaves.isPersistent() && leaves.getDistance() >= 7) {
                                    leafBlocks.add(b);
                                }
                            }
                        }
                    }
                }
            }

            if (leafBlocks.isEmpty()) return;
            // Shuffling makes the leaves vanish in random order instead of in x, y, z scan order.
            Collections.shuffle(leafBlocks);

            // The task takes its own copy of the settings and tracks its own progress; it receives
            // delayTicks and 1 as timing arguments and cancels itself when it is done.
            SchedulerUtils.runTimer(plugin, origin, new LeafDecayTask(
                this, leafBlocks, batchSize, enableDrops, finalFortune, particles, particleCount, sounds, soundVolume, rustleSound
            ), delayTicks, 1L);

        }, 3L);
    }

    /**
     * Matches by enum name suffix, so logs, wood, stems and hyphae count, including their stripped
     * variants.
     */
    private boolean isLog(Block block) {
        String name = block.getType().name();
        return name.endsWith("_LOG") || name.endsWith("_WOOD")
            || name.endsWith("_STEM") || name.endsWith("_HYPHAE");
    }

    private boolean isLeaf(Block block) {
        return block.getType().name().endsWith("_LEAVES");
    }

    private BlockData getLeafParticleData(Material leafType) {
        try {
            // The BLOCK particle needs BlockData; if creating it fails, oak leaves data is used so
            // the particle still gets valid data.
            return Bukkit.createBlockData(leafType);
        } catch (Exception e) {
            return Bukkit.createBlockData(Material.OAK_LEAVES);
        }
    }

    private ItemStack getFortuneTool(int level) {
        // A throwaway netherite axe used only to compute fortune drops; addUnsafeEnchantment
        // accepts any level, so a level of 5 stays 5.
        ItemStack axe = new ItemStack(Material.NETHERITE_AXE); 
        if (FORTUNE_ENCHANT != null) {
            axe.addUnsafeEnchantment(FORTUNE_ENCHANT, level);
        }
        return axe;
    }

    private void spawnParticles(World world, Location loc, Material type, int count) {
        if (blockParticle != null) {
            try {
                // Spreads count block particles 0.3 blocks on each axis with speed 0; exceptions
                // are swallowed so a particle failure never stops the batch.
                world.spawnParticle(blockParticle, loc, count, 0.3, 0.3, 0.3, 0, getLeafParticleData(type));
            } catch (Exception ignored) {}
        }
        if (happyParticle != null) {
            try {
                // Always one happy particle per leaf, whatever particleCount is.
                world.spawnParticle(happyParticle, loc, 1, 0.4, 0.4, 0.4, 0);
            } catch (Exception ignored) {}
        }
    }


    /**
     * Stateful task for a single break: index holds the next leaf to visit, so each run resumes
     * where the previous one stopped.
     */
    private static class LeafDecayTask implements SchedulerUtils.WrappedRunnable {

        private final TreeBreakListener listener;
        private final List<Block> leafBlocks;
        private final int batchSize;
        private final boolean enableDrops;
        private final int fortune;
        private final boolean particles;
        private final int particleCount;
        private final boolean sounds;
        private final float soundVolume;
        private final boolean rustleSound;
        /**
         * Only grows, by one for each leaf visited, whether that leaf is removed or skipped.
         */
        private int index = 0;
        /**
         * Counts removed leaves across all runs while rustleSound is on, to space out the step
         * sounds.
         */
        private int rustleCounter = 0;

        LeafDecayTask(TreeBreakListener listener, List<Block> leafBlocks, int batchSize, boolean enableDrops, int fortune, boolean particles, int particleCount, boolean sounds, float soundVolume, boolean rustleSound) {
            this.listener      = listener;
            this.leafBlocks    = leafBlocks;
            this.batchSize     = batchSize;
            this.enableDrops   = enableDrops;
            this.fortune       = fortune;
            this.particles     = particles;
            this.particleCount = particleCount;
            this.sounds        = sounds;
            this.soundVolume   = soundVolume;
            this.rustleSound   = rustleSound;
        }

        @Override
        public void run(SchedulerUtils.TaskWrapper task) {
            // Checks the global switch on every run, so /fastleafdecay off also stops decays
            // already under way.
            if (!listener.plugin.isDecayEnabled()) {
                task.cancel();
                return;
            }

            int processed = 0;
            // Skipped leaves also count toward batchSize: with a batchSize of 16 and 40 leaves,
            // the runs handle 16, 16 and 8, and the task then cancels.
            while (index < leafBlocks.size() && processed < batchSize) {
                Block leaf = leafBlocks.get(index++);
                processed++;

                // Time has passed since the scan, so a block may have been broken, replaced or
                // made persistent; such blocks are skipped.
                if (!listener.isLeaf(leaf)) continue;
                BlockData bd = leaf.getBlockData();
                if (bd instanceof Leaves leaves && leaves.isPersistent()) continue;

                World    world = leaf.getWorld();
                Location loc   = leaf.getLocation().add(0.5, 0.5, 0.5);
                Material type  = leaf.getType();

                if (enableDrops) {
                    if (fortune > 0) {
                        // Drops are computed before the block is cleared, because getDrops reads
                        // the block's current type.
                        Collection<ItemStack> drops = leaf.getDrops(listener.getFortuneTool(fortune));
                        leaf.setType(Material.AIR);
                        for (ItemStack drop : drops) {
                            world.dropItemNaturally(leaf.getLocation(), drop);
                        }
                    } else {
                        // Without fortune, breakNaturally clears the block and drops its default
                        // items in one call.
                        leaf.breakNaturally();
                    }
                } else {
                    leaf.setType(Material.AIR);
                }

                if (particles) {
                    listener.spawnParticles(world, loc, type, particleCount);
                }

                if (sounds) {
                    // Pitch varies randomly from 1.1 up to, but not including, 1.4 for each leaf.
                    world.playSound(loc, Sound.BLOCK_GRASS_BREAK, soundVolume, 1.1f + (float) Math.random() * 0.3f);
                }

                if (rustleSound) {
                    rustleCounter++;
                    // Every 40th removed leaf (40, 80, …) adds a quieter step sound, counted
                    // across runs.
                    if (rustleCounter % 40 == 0) {
                        world.playSound(loc, Sound.BLOCK_GRASS_STEP, 0.15f, 0.9f);
                    }
                }
            }

            // Cancels once the list is used up, including after a partial last batch.
            if (index >= leafBlocks.size()) {
                task.cancel();
            }
        }
    }
}
