/*
 * Runs the plugin end to end on a test server, world and player backed by a temporary data folder;
 * each test gets a fresh server, which enables the plugin, and a three-leaf tree where only the
 * leaf at (0,70,5) should decay. Tests send commands with dispatchCommand, fire breaks with
 * breakBlock and advance time with tick, then check blocks, messages and the world's recorded
 * drops, particles and sounds.
 */
package me.quatenia.leafdecay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.type.Leaves;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInPlayer;
import standin.StandInServer;
import standin.StandInWorld;

class FastLeafDecayTest {

    @TempDir
    Path dir;

    private StandInServer server;
    private final StandInWorld world = new StandInWorld();
    private final StandInPlayer player = new StandInPlayer(new Location(world, 0, 64, 3), "fastleafdecay.admin");
    private Block loose;

    /**
     * Returns the last message the player received, so the command must send at least one message
     * or the get fails.
     */
    private String reply(StandInServer server, String args) {
        server.dispatchCommand(player, "fastleafdecay " + args);
        return player.messages.get(player.messages.size() - 1);
    }

    private Block place(int y, int z, Material type) {
        Block block = world.getBlockAt(0, y, z);
        block.setType(type);
        return block;
    }

    /**
     * Puts the loose leaf back with fresh data (distance 7, not persistent), breaks the log at
     * (0,64,0) to start decay, then advances the given number of ticks.
     */
    private void fell(int ticks) throws Exception {
        loose.setType(Material.OAK_LEAVES);
        server.breakBlock(player, place(64, 0, Material.OAK_LOG));
        server.tick(ticks);
    }

    @BeforeEach
    void growTree() throws Exception {
        server = new StandInServer(dir.toFile());
        // The other two leaves are marked persistent and distance 1 after place, since setType
        // replaces a block's data; both must survive decay.
        loose = place(70, 5, Material.OAK_LEAVES);
        ((Leaves) place(70, -5, Material.OAK_LEAVES).getBlockData()).setPersistent(true);
        ((Leaves) place(66, 1, Material.OAK_LEAVES).getBlockData()).setDistance(1);
    }

    @Test
    void enableWritesMissingFilesAndKeepsTheSavedState() throws Exception {
        assertTrue(Files.exists(dir.resolve("config.yml")) && Files.exists(dir.resolve("lang/uk.yml")));
        Files.writeString(dir.resolve("config.yml"), "enabled: false");
        // A second server starts from enabled: false, and a third answering Already on shows the
        // on state was written back to config.yml.
        assertEquals("Leaf decay on.", reply(new StandInServer(dir.toFile()), "on"));
        assertEquals("Already on.", reply(new StandInServer(dir.toFile()), "on"));
    }

    @Test
    void commandsAnswerInTheConfiguredLanguage() throws Exception {
        StandInPlayer guest = new StandInPlayer(null, "fastleafdecay.info");
        // An empty argument yields no args, since String.split drops trailing empty strings, which
        // gives the usage line; info answers with two lines.
        for (String args : List.of("off", "", "x", "info")) server.dispatchCommand(guest, "fastleafdecay " + args);
        assertEquals(List.of("No permission.", "/fld on|off|reload|info", "Unknown argument.", "FastLeafDecay", "Version: 1.0.0"), guest.messages.subList(0, 5));
        assertEquals(List.of("on", "off"), server.getPlugin().getCommand("fastleafdecay").tabComplete(guest, "fld", new String[] {"O"}));
        Files.writeString(dir.resolve("config.yml"), "language: ru\nenabled: false");
        assertEquals("Перезагружено.", reply(server, "reload"));
        assertEquals("Опадание: ВЫКЛ", reply(server, "info"));
    }

    @Test
    void updateCheckLogsNewerSameOrUnreachable() throws Exception {
        String[] latest = {"9.9"};
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(latest[0].getBytes());
            exchange.close();
        });
        http.start();
        LinkedBlockingQueue<String> logged = new LinkedBlockingQueue<>();
        FastLeafDecay plugin = (FastLeafDecay) server.getPlugin();
        // Every record still passes, but those about hangar or null stay out of the queue, so only
        // the checks below fill it.
        plugin.getLogger().setFilter(record -> record.getMessage().matches(".*(hangar|null).*") || logged.add(record.getLevel() + " " + record.getMessage()));
        plugin.getConfig().set("update-url", "http://127.0.0.1:" + http.getAddress().getPort());
        // Round one sees 9.9 and round two 1.0.0; the server stops after the INFO round, so round
        // three cannot connect.
        for (String expected : List.of("WARNING Update: 9.9, running 1.0.0", "INFO Up to date: 1.0.0", "WARNING Update check failed")) {
            new UpdateChecker(plugin).check();
            assertTrue(logged.poll(5, TimeUnit.SECONDS).startsWith(expected));
            latest[0] = "1.0.0";
            if (expected.startsWith("INFO")) http.stop(0);
        }
    }

    @Test
    void fellingATreeDecaysOnlyItsLooseLeaves() throws Exception {
        // Five ticks remove the loose leaf with one drop, two particles and one sound, while the
        // persistent and distance-1 leaves stay.
        fell(5);
        assertEquals(List.of(Material.AIR, Material.OAK_LEAVES, Material.OAK_LEAVES, 1, 2, 1), List.of(loose.getType(),
            world.getBlockAt(0, 70, -5).getType(), world.getBlockAt(0, 66, 1).getType(), world.drops.size(), world.particles.size(), world.sounds.size()));
    }

    @Test
    void leavesDropsOffSlownessAndTurningOffFollowTheirRules() throws Exception {
        // Breaking a leaf rather than a log starts no decay within nine ticks.
        server.breakBlock(player, world.getBlockAt(0, 70, -5));
        server.tick(9);
        assertEquals(Material.OAK_LEAVES, loose.getType());
        server.getPlugin().getConfig().set("enable-drops", false);
        // A leaf at the player's own block; after the fell the player is expected to carry one
        // potion effect.
        place(64, 3, Material.OAK_LEAVES);
        fell(5);
        assertEquals(List.of(Material.AIR, 0, 1), List.of(loose.getType(), world.drops.size(), player.effects.size()));
        // Decay starts but gets only three ticks; the test expects turning off to stop it, so the
        // leaf remains after nine more.
        fell(3);
        reply(server, "off");
        server.tick(9);
        assertEquals(Material.OAK_LEAVES, loose.getType());
    }
}
