// Stand-in.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

public interface Player extends CommandSender {
    PlayerInventory getInventory();
    Location getLocation();
    boolean addPotionEffect(PotionEffect effect);
}
