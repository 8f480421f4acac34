// Stand-in for a player.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

public class StandInPlayer implements Player, PlayerInventory {
    public final List<String> messages = new ArrayList<>();
    public final List<PotionEffect> effects = new ArrayList<>();
    private final Location location;
    private final List<String> permissions;

    public StandInPlayer(Location location, String... permissions) { this.location = location; this.permissions = List.of(permissions); }
    public void sendMessage(String message) { messages.add(message); System.out.println(message); }
    /**
     * Only the constructor's names count; no defaults or op status.
     */
    public boolean hasPermission(String name) { return permissions.contains(name); }
    public PlayerInventory getInventory() { return this; }
    public Location getLocation() { return location; }
    public boolean addPotionEffect(PotionEffect effect) { return effects.add(effect); }
    /**
     * Fixed empty hand, whatever a player would hold.
     */
    public ItemStack getItemInMainHand() { return new ItemStack(Material.AIR); }
}
