// Stand-in.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;

public class ItemStack {
    private final Material type;
    private final Map<Enchantment, Integer> enchantments = new HashMap<>();
    public ItemStack(Material type) { this.type = type; }
    public Material getType() { return type; }
    public int getEnchantmentLevel(Enchantment ench) { return enchantments.getOrDefault(ench, 0); }
    public void addUnsafeEnchantment(Enchantment ench, int level) { enchantments.put(ench, level); }
}
