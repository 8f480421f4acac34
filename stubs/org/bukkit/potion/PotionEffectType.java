// Stand-in.
package org.bukkit.potion;

import org.bukkit.NamespacedKey;

public abstract class PotionEffectType {
    public static final PotionEffectType SLOW = new PotionEffectType() {};
    public static PotionEffectType getByKey(NamespacedKey key) { return key.getKey().equals("slowness") ? SLOW : null; }
    public static PotionEffectType getByName(String name) { return name.equals("SLOW") ? SLOW : null; }
}
