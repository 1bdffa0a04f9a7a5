// Stand-in for the Bukkit API of a Minecraft (Spigot) server: only what this project calls.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
