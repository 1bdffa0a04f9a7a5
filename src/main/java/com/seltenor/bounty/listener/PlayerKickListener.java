/*
 * When a kicked player has a bounty, moves it from the shared map into the bounty file and saves
 * it, so PlayerJoinListener restores it on their next join.
 */
package com.seltenor.bounty.listener;

import com.seltenor.bounty.BountyPlugin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;

public class PlayerKickListener implements Listener {

    @EventHandler
    public void onKick(PlayerKickEvent e) {
        if (BountyPlugin.bounties.containsKey(e.getPlayer().getName())) {
            BountyPlugin.getInstance().addBountyToFile(e.getPlayer(), BountyPlugin.bounties.get(e.getPlayer().getName()));
            // Removing the entry makes a later quit event for the same player find nothing and
            // skip writing it again.
            BountyPlugin.bounties.remove(e.getPlayer().getName());
            BountyPlugin.getInstance().saveBountyFile();
        }
    }
}
