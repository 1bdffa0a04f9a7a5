/*
 * Pays out a bounty when a player who has one is killed by a different player. The victim plays
 * the witch-magic effect, the killer receives the whole amount through BountyPlugin.economy along
 * with a private claimed-bounty message, and the entry leaves the shared map so the bounty pays
 * out only once.
 */
package com.seltenor.bounty.listener;

import com.seltenor.bounty.BountyPlugin;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.EntityEffect;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class PlayerDeathListener implements Listener {
    private BountyPlugin plugin;

    public PlayerDeathListener(BountyPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onKill(PlayerDeathEvent e) {
        // getKiller is null for deaths without a player killer, and instanceof is false for null,
        // so those deaths are ignored.
        if (e.getEntity().getKiller() instanceof Player) {
            if (BountyPlugin.bounties.containsKey(e.getEntity().getName())) {
                Player p = e.getEntity();
                Player killer = e.getEntity().getKiller();
                if (BountyPlugin.bounties.containsKey(p.getName())) {
                    // A player killing themselves collects nothing, and their bounty stays in
                    // place.
                    if (!killer.getName().equals(p.getName())) {
                        // The message comes from plugin.getConfig(), not the plugin.config field
                        // the command reads.
                        String wasclaimed = plugin.getPrefix() + ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("claimed-bounty"));
                        int price = BountyPlugin.bounties.get(p.getName());
                        p.playEffect(EntityEffect.WITCH_MAGIC);
                        BountyPlugin.economy.depositPlayer(killer, price);
                        killer.sendMessage(wasclaimed.replace("[bountyPlayer]", p.getName()).replace("[price]", String.valueOf(price)));
                        BountyPlugin.bounties.remove(p.getName());

                    }
                }
            }
        }

    }
}
