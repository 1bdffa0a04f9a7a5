/*
 * Handles two tasks when a player joins. For bounty.admin holders it posts a form request to a
 * remote resource API, keeps the first reply line with letters and spaces removed, and notifies
 * the player when that differs from plugin.getVersion(). Then, for any player, a bounty stored
 * under their UUID in bfile by the kick or quit listener is put back into the shared map under
 * their current name. The file entry is then cleared and the file saved.
 */
package com.seltenor.bounty.listener;

import com.seltenor.bounty.BountyPlugin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {
    private final BountyPlugin plugin;

    public PlayerJoinListener(BountyPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player p = event.getPlayer();
        // Any exception in the check, such as a failed connection or a timeout, produces one
        // notice. The bounty restore sits outside this try, so it still runs.
        try {
            if (p.hasPermission("bounty.admin")) {
                // The check runs only for bounty.admin and blocks the join handler while it waits
                // for the reply, at most 5 seconds to connect and 5 seconds for each read.
                HttpURLConnection c = (HttpURLConnection) new URL("http://www.spigotmc.org/api/general.php").openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(5000);
                // Output must be enabled before getOutputStream can send the POST body.
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                try (OutputStream out = c.getOutputStream()) {
                    out.write("key=YOUR_API_KEY&resource=40521".getBytes("UTF-8"));
                }
                String newVersion;
                try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()))) {
                    // Only the first reply line is read; stripping letters and spaces turns a
                    // reply like "Version 1.4" into "1.4" before the comparison.
                    newVersion = in.readLine().replaceAll("[a-zA-Z ]", "");
                }
                // Plain string inequality, so any mismatch, older or newer, triggers the notice.
                if (!newVersion.equals(plugin.getVersion())) {
                    p.sendMessage(plugin.getPrefix() + "§cThere is a newer version available: §aVersion " + newVersion + "§c, you're still on §a" + plugin.getVersion());
                    p.sendMessage(plugin.getPrefix() + "§cDownload it at: §ahttps://www.spigotmc.org/resources/bounty-kopfgeld.40521/");
                }
            }
        } catch (Exception e) {
            p.sendMessage(plugin.getPrefix() + "§cCould not search for updates. Either the website is down or the server doesn't have an open internet connection.");
        }

        // bfile is keyed by UUID string, while the in-memory map is keyed by the name the player
        // has now.
        if (BountyPlugin.getInstance().bfile.contains(event.getPlayer().getUniqueId().toString())) {
            int price = BountyPlugin.getInstance().bfile.getInt(event.getPlayer().getUniqueId().toString());
            BountyPlugin.bounties.put(p.getName(), price);
            // Setting the key to null deletes it from bfile, so the bounty is restored only once.
            BountyPlugin.getInstance().bfile.set(event.getPlayer().getUniqueId().toString(), null);
            BountyPlugin.getInstance().saveBountyFile();
        }
    }
}
