/*
 * Sets up the bounty plugin when the server enables it. It reads config.yml, loads bounties.yml
 * into bfile and takes the Vault economy, then registers the bounty command and the death, join,
 * kick and quit listeners. Live bounties sit in the static bounties map, keyed by player name.
 * bfile holds the UUID-to-price entries in memory until saveBountyFile writes them. onEnable must
 * run before getInstance, config, bfile or economy are read, because only onEnable sets them.
 */
package com.seltenor.bounty;

import com.seltenor.bounty.command.BountyCommand;
import com.seltenor.bounty.listener.PlayerDeathListener;
import com.seltenor.bounty.listener.PlayerJoinListener;
import com.seltenor.bounty.listener.PlayerKickListener;
import com.seltenor.bounty.listener.PlayerQuitListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds the bounties of online players by name, and of players who left by UUID in bounties.yml.
 */
public class BountyPlugin extends JavaPlugin {
    /**
     * Static, so it outlives any one plugin instance in the same JVM; a new instance starts with
     * whatever entries are already here.
     */
    public static HashMap<String, Integer> bounties = new HashMap<>();
    public static Economy economy;
    private static BountyPlugin instance;

    public FileConfiguration config;
    public FileConfiguration bfile;
    private File bountyFile;

    public static BountyPlugin getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();
        config = getConfig();
        bountyFile = new File(getDataFolder(), "bounties.yml");
        bfile = YamlConfiguration.loadConfiguration(bountyFile);
        // Needs an Economy provider registered before enable: getRegistration gives null when
        // there is none, and this line then throws, stopping onEnable before the command and
        // listeners are registered.
        economy = Bukkit.getServicesManager().getRegistration(Economy.class).getProvider();

        getCommand("bounty").setExecutor(new BountyCommand(this));
        PluginManager pm = Bukkit.getPluginManager();
        pm.registerEvents(new PlayerDeathListener(this), this);
        pm.registerEvents(new PlayerJoinListener(this), this);
        pm.registerEvents(new PlayerKickListener(), this);
        pm.registerEvents(new PlayerQuitListener(), this);
    }

    public String getVersion() {
        return getDescription().getVersion();
    }

    public String getPrefix() {
        return ChatColor.translateAlternateColorCodes('&', config.getString("prefix"));
    }

    public void reloadCfg() {
        // reloadConfig builds a new configuration object, so the field must be reassigned or
        // callers would keep reading the old settings.
        reloadConfig();
        config = getConfig();
    }

    public void addBountyToFile(Player p, int price) {
        // Changes only the in-memory file; a second call for the same player overwrites the price,
        // and nothing reaches disk until saveBountyFile.
        bfile.set(p.getUniqueId().toString(), price);
    }

    public void saveBountyFile() {
        try {
            bfile.save(bountyFile);
        } catch (IOException e) {
            // A failed write is only printed, so callers go on while the file on disk keeps its
            // previous contents.
            e.printStackTrace();
        }
    }
}
