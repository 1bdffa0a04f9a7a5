// Stand-in for the Bukkit API of a Minecraft (Spigot) server: only what this project calls.
package org.bukkit.command;

public final class PluginCommand extends Command {
    /**
     * Null until set; in Bukkit it starts as the owning plugin.
     */
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }
}
