/*
 * Fetches the text at the configured update-url asynchronously and logs whether it equals the
 * running plugin version.
 */
package me.quatenia.leafdecay;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse.BodyHandlers;
import java.util.concurrent.CompletableFuture;

/** Compares the running version with the newest one at update-url. */
public class UpdateChecker {

    private final FastLeafDecay plugin;

    public UpdateChecker(FastLeafDecay plugin) {
        this.plugin = plugin;
    }

    public void check() {
        String url = plugin.getConfig().getString("update-url", null);
        String current = plugin.getDescription().getVersion();
        // Starting from a completed future moves URI.create into thenCompose, so a missing or
        // malformed URL fails the future and gets logged instead of thrown at the caller.
        CompletableFuture.completedFuture(url)
            .thenCompose(u -> HttpClient.newHttpClient().sendAsync(HttpRequest.newBuilder(URI.create(u)).build(), BodyHandlers.ofString()))
            .whenComplete((response, error) -> {
                // Errors and non-200 replies count as failure; otherwise the trimmed body must
                // equal the version exactly, so any other text, older or newer, is reported as an
                // update.
                String latest = error == null && response.statusCode() == 200 ? response.body().trim() : null;
                if (latest == null) plugin.getLogger().warning("Update check failed: " + url);
                else if (latest.equals(current)) plugin.getLogger().info("Up to date: " + current);
                else plugin.getLogger().warning("Update: " + latest + ", running " + current);
            });
    }
}
