/*
 * Handles the /bounty command for players. With no arguments or unrecognised input it shows a help
 * screen. With one argument it reloads the config, lists bounties or prints usage. With two it
 * removes a bounty, and with three it sets a new bounty or raises an existing one. Each player
 * call first rebuilds every message field from the plugin config, so a reload shows up on the next
 * command. Bounties live in the shared static map BountyPlugin.bounties, keyed by player name, and
 * setting or adding takes the amount from the sender through BountyPlugin.economy.
 */
package com.seltenor.bounty.command;

import com.seltenor.bounty.BountyPlugin;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BountyCommand implements CommandExecutor {
    private final BountyPlugin plugin;
    /**
     * Minimum price for a new bounty, read from minimum-bounty on every player command; getInt
     * yields 0 when the key is absent.
     */
    int lowest;
    String currencysymbol;
    String help, helpset, helpremove, helpadd, reloadhelp, listhelp, author;

    public BountyCommand(BountyPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Message fields filled at the start of each player command before dispatch; HelpMessage
     * builds its own strings and does not read these.
     */
    String usageset, usageadd, usageremove, searchedplayers, playerexempt, nobounties, noplayer, nomoney, toolow, invalidprice;
    String mustadd, mustset, noself, wasset, wasadded, wasremoved, nopermissions;

    /**
     * Sends the help screen, reading the config each time. The list, set and add lines always
     * show, the remove line needs bounty.remove, and the reload and credit lines need
     * bounty.reload or bounty.admin. The header frames the block top and bottom, and an empty
     * message follows as a spacer.
     */
    public void HelpMessage(Player p) {
        help = "\u00A78=============[ \u00A7eBounty \u00A78| \u00A7eVersion: \u00A7e" + plugin.getVersion() + " \u00A78]=============";

        //Translate Alternate Color Codes, because config.yml can use &4 instead of the weird usual bukkit colors
        helpset = ChatColor.translateAlternateColorCodes('&', plugin.config.getString("help-messages.set"));
        helpadd = ChatColor.translateAlternateColorCodes('&', plugin.config.getString("help-messages.add"));
        helpremove = ChatColor.translateAlternateColorCodes('&', plugin.config.getString("help-messages.remove"));
        listhelp = ChatColor.translateAlternateColorCodes('&', plugin.config.getString("help-messages.list"));

        reloadhelp = "\u00A76/bounty reload \u00A77(Reloads the config file)";
        author = "\u00A79Created by: Sam Rivera";

        //Send Help Message
        p.sendMessage(help);
        p.sendMessage(listhelp);
        p.sendMessage(helpset);
        p.sendMessage(helpadd);

        //only send /bounty remove to a player if they have the permissions
        if (p.hasPermission("bounty.remove"))
            p.sendMessage(helpremove);

        //only send reload command & author to a player if they have permissions
        if (p.hasPermission("bounty.reload") || p.hasPermission("bounty.admin")) {
            p.sendMessage(reloadhelp);
            p.sendMessage(author);
        }

        p.sendMessage(help);
        p.sendMessage("");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Everything below casts the sender to Player, so other senders are refused at the bottom.
        if (sender instanceof Player) {
            // Rebuilt on every call rather than once, so changes made by /bounty reload apply
            // without recreating the executor. Most error and broadcast texts get
            // plugin.getPrefix() prepended; nobounties and the currency symbol do not.
            usageset = "\u00A76/bounty set <name> <price>";
            usageadd = "\u00A76/bounty add <name> <price>";
            usageremove = "\u00A76/bounty remove <name>";
            searchedplayers = "\u00A78===============[ \u00A7eBounty \u00A78| \u00A7eVersion: " + ChatColor.YELLOW + plugin.getVersion() + " \u00A78]=================";
            playerexempt = plugin.getPrefix() + ChatColor.translateAlternateColorCodes('&', plugin.config.getString("error-messages.playerexempt"));
            nobounties = ChatColor.translateAlternateColorCodes('&', plugin.config.getString("error-messages.no-bounties"));
            noplayer = plugin.getPrefix() + ChatColor.translateAlternateColorCodes('&', plugin.config.getString("error-messages.no-player"));
            nomoney = plugin.getPrefix() + ChatColor.translateAlternateColorCodes('&', plugin.config.getString("error-messages.no-money"));
            toolow = plugin.getPrefix() + ChatColor.translateAlternateColorCodes('&', plugin.config.getString("error-messages.too-low"));
            invalidprice = plugin.getPrefix() + ChatColor.translateAlternateColorCodes('&', plugin.config.getString("error-messages.invalid-price"));
            mustadd = plugin.getPrefix() + ChatColor.translateAlternateColorCodes('&', plugin.config.getString("error-messages.must-add"));
            mustset = plugin.getPrefix() + ChatColor.translateAlternateColorCodes('&', plugin.config.getString("error-messages.must-set"));
            noself = plugin.getPrefix() + ChatColor.translateAlternateColorCodes('&', plugin.config.getString("error-messages.self-bounty"));
            wasset = plugin.getPrefix() + ChatColor.translateAlternateColorCodes('&', plugin.config.getString("broadcast-messages.set-bounty"));
            wasadded = plugin.getPrefix() + ChatColor.translateAlternateColorCodes('&', plugin.config.getString("broadcast-messages.added-bounty"));
            wasremoved = plugin.getPrefix() + ChatColor.translateAlternateColorCodes('&', plugin.config.getString("broadcast-messages.removed-bounty"));
            nopermissions = plugin.getPrefix() + ChatColor.translateAlternateColorCodes('&', plugin.config.getString("error-messages.no-permissions"));
            currencysymbol = ChatColor.translateAlternateColorCodes('&', plugin.config.getString("currency-symbol"));
            lowest = plugin.config.getInt("minimum-bounty");

            Player p = (Player) sender;

            // Dispatch is by argument count first, then by subcommand name, which is matched
            // case-insensitively.
            if (args.length == 0) {
                HelpMessage(p);
            } else if (args.length == 1) {
                if (args[0].equalsIgnoreCase("reload")) {
                    // A player without bounty.reload gets the help screen instead of an error
                    // message.
                    if (p.hasPermission("bounty.reload")) {
                        plugin.reloadCfg();
                        sender.sendMessage(plugin.getPrefix() + "\u00A7aReloaded config.yml");
                        return true;
                    } else {
                        HelpMessage(p);
                    }
                } else if (args[0].equalsIgnoreCase("list")) {
                    p.sendMessage(searchedplayers);
                    if (!BountyPlugin.bounties.isEmpty()) {
                        // Each line is name, dash, amount and currency symbol, in the map's own
                        // iteration order.
                        for (String b : BountyPlugin.bounties.keySet()) {
                            p.sendMessage("\u00A7c" + b + "\u00A77 - \u00A7a" + BountyPlugin.bounties.get(b) + currencysymbol);
                        }
                        return true;
                    } else {
                        p.sendMessage(nobounties);
                    }
                } else if (args[0].equalsIgnoreCase("set")) {
                    // set and add with no target or price only print their usage line.
                    p.sendMessage(usageset);
                } else if (args[0].equalsIgnoreCase("add")) {
                    p.sendMessage(usageadd);
                } else if (args[0].equalsIgnoreCase("remove")) {
                    if (p.hasPermission("bounty.remove")) {
                        p.sendMessage(usageremove);
                    } else {
                        HelpMessage(p);
                    }
                } else {
                    HelpMessage(p);
                }
            } else if (args.length == 2) {
                // With two arguments set and add still lack a price, so usage is shown again.
                if (args[0].equalsIgnoreCase("set")) {
                    p.sendMessage(usageset);
                } else if (args[0].equalsIgnoreCase("add")) {
                    p.sendMessage(usageadd);
                } else if (args[0].equalsIgnoreCase("remove")) {
                    if (p.hasPermission("bounty.remove")) {

                        // Only an online player can be resolved here, and the map is then keyed by
                        // the resolved name rather than the raw argument. Removal refunds nothing
                        // to anyone.
                        Player pRemove = Bukkit.getPlayer(args[1]);
                        if (pRemove != null) {
                            if (BountyPlugin.bounties.containsKey(pRemove.getName())) {
                                BountyPlugin.bounties.remove(pRemove.getName());

                                // The broadcast fills [bountyPlayer] with the target and [sender]
                                // with the remover.
                                Bukkit.broadcastMessage(wasremoved.replace("[bountyPlayer]", pRemove.getName()).replace("[sender]", p.getName()));

                            } else {
                                p.sendMessage(mustset);
                            }
                        } else {
                            p.sendMessage(noplayer);
                        }
                    } else {
                        p.sendMessage(nopermissions);
                    }
                } else {
                    HelpMessage(p);
                }
            } else if (args.length == 3) {
                // Checks run in this order: target online, not exempt, not the sender, no existing
                // bounty, price parses, price positive, price at least the minimum, sender can
                // afford it. The first failure picks the message. Example: with minimum-bounty
                // 100, a price of 50 passes the parse and positivity checks but fails the minimum,
                // so too-low is sent with [minimumPrice] replaced by 100.
                if (args[0].equalsIgnoreCase("set")) {

                    Player target = Bukkit.getPlayer(args[1]);
                    if (target != null) {
                        if (!target.hasPermission("bounty.exempt")) {
                            // Compares the Player objects by reference to block a bounty on
                            // oneself.
                            if (target != p) {

                                // A target that already has a bounty must be raised with add, so
                                // set refuses here.
                                if (!BountyPlugin.bounties.containsKey(target.getName())) {

                                    try {
                                        // Non-numeric text or a value outside int range throws
                                        // NumberFormatException and is reported as an invalid
                                        // price.
                                        int price = Integer.parseInt(args[2]);
                                        // Positivity is checked before the minimum, so 0 or a
                                        // negative price always gets invalid-price, even when
                                        // minimum-bounty is 0 or below.
                                        if (price > 0) {
                                            if (price >= lowest) {
                                                // An equal balance is enough; the bounty is stored
                                                // and the money withdrawn only after this check
                                                // passes.
                                                if (BountyPlugin.economy.getBalance(p) >= price) {
                                                    BountyPlugin.bounties.put(target.getName(), price);
                                                    BountyPlugin.economy.withdrawPlayer(p, price);
                                                    Bukkit.broadcastMessage(wasset.replace("[price]", String.valueOf(price)).replace("[bountyPlayer]", target.getName()).replace("[bountySetter]", p.getName()));
                                                } else {
                                                    p.sendMessage(nomoney);
                                                }
                                            } else {
                                                p.sendMessage(toolow.replace("[minimumPrice]", String.valueOf(lowest)));
                                            }
                                        } else {
                                            p.sendMessage(invalidprice);
                                        }
                                    } catch (NumberFormatException ex) {
                                        p.sendMessage(invalidprice);
                                    }

                                } else {
                                    p.sendMessage(mustadd);
                                }
                            } else {
                                p.sendMessage(noself);
                            }
                        } else {
                            p.sendMessage(playerexempt);
                        }
                    } else {
                        p.sendMessage(noplayer);
                    }
                } else if (args[0].equalsIgnoreCase("add")) {

                    // add needs an existing bounty but, unlike set, checks neither exemption nor
                    // the minimum, so any positive amount is accepted.
                    Player target = Bukkit.getPlayer(args[1]);
                    if (target != null) {
                        if (BountyPlugin.bounties.containsKey(target.getName())) {

                            if (target != p) {
                                try {
                                    int add = Integer.parseInt(args[2]);
                                    // The key is known to be present from the containsKey check
                                    // above. Example: old 100 and add 50 stores 150, and the
                                    // broadcast [price] shows 50, the added amount rather than the
                                    // new total.
                                    int old = BountyPlugin.bounties.get(target.getName());
                                    if (add > 0) {
                                        if (BountyPlugin.economy.getBalance(p) >= add) {
                                            BountyPlugin.bounties.put(target.getName(), (old + add));
                                            BountyPlugin.economy.withdrawPlayer(p, add);
                                            Bukkit.broadcastMessage(wasadded.replace("[bountyPlayer]", target.getName()).replace("[price]", String.valueOf(add)).replace("[bountyAdder]", p.getName()));

                                        } else {
                                            p.sendMessage(nomoney);
                                        }
                                    } else {
                                        p.sendMessage(invalidprice);
                                    }
                                } catch (NumberFormatException e) {
                                    p.sendMessage(invalidprice);
                                }

                            } else {
                                p.sendMessage(noself);
                            }
                        } else {
                            p.sendMessage(mustset);
                        }
                    } else {
                        p.sendMessage(noplayer);
                    }
                } else {
                    HelpMessage(p);
                }
            } else {
                // More than three arguments matches no form and shows help.
                HelpMessage(p);
            }
        } else {
            sender.sendMessage("This command can only be used by a player.");
        }


        // Always true, so Bukkit never prints the command's usage text from plugin.yml.
        return true;
    }


}
