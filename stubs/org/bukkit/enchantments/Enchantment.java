// Stand-in.
package org.bukkit.enchantments;

import org.bukkit.NamespacedKey;

public abstract class Enchantment {
    public static final Enchantment LOOT_BONUS_BLOCKS = new Enchantment() {};
    public static Enchantment getByKey(NamespacedKey key) { return key.getKey().equals("fortune") ? LOOT_BONUS_BLOCKS : null; }
    public static Enchantment getByName(String name) { return name.equals("LOOT_BONUS_BLOCKS") ? LOOT_BONUS_BLOCKS : null; }
}
