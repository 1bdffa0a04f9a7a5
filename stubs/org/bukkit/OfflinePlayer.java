// Stand-in for the Bukkit API of a Minecraft (Spigot) server: only what this project calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();
}
