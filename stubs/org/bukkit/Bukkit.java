// Stand-in for the Bukkit API of a Minecraft (Spigot) server: only what this project calls.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

import standin.Host;

public final class Bukkit {
    public static Player getPlayer(String name) {
        // Whole names only, ignoring case; Bukkit also matches a name prefix.
        return Host.server.players.get(name.toLowerCase());
    }

    public static int broadcastMessage(String message) {
        return Host.server.broadcast(message);
    }

    public static PluginManager getPluginManager() {
        return Host.server;
    }

    public static ServicesManager getServicesManager() {
        return Host.server;
    }
}
