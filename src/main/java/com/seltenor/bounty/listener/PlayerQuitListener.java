/*
 * When a player with a bounty leaves, moves the bounty from the shared map into the bounty file
 * and saves it, so PlayerJoinListener restores it when they rejoin.
 */
package com.seltenor.bounty.listener;

import com.seltenor.bounty.BountyPlugin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuitListener implements Listener {

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        if (BountyPlugin.bounties.containsKey(e.getPlayer().getName())) {
            BountyPlugin.getInstance().addBountyToFile(e.getPlayer(), BountyPlugin.bounties.get(e.getPlayer().getName()));
            // The in-memory entry is dropped once written, so an offline player's bounty exists
            // only in the file.
            BountyPlugin.bounties.remove(e.getPlayer().getName());
            BountyPlugin.getInstance().saveBountyFile();
        }
    }
}
