// Stand-in for a Minecraft (Spigot) server with Vault and an economy plugin, run from the console.
// It loads the plugin named in plugin.yml, keeps the online players, runs their commands, fires
// events at the registered listeners and keeps an in-memory balance per player.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.EntityEffect;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Host implements PluginManager, ServicesManager {
    static final String LINES = "Lines: join NAME [PERMISSION...] | give NAME AMOUNT | NAME /COMMAND | /COMMAND (console)"
            + " | kill NAME [KILLER] | quit NAME | kick NAME | stop";
    public static Host server;

    public final Map<String, Person> players = new LinkedHashMap<>();
    public final Sender console = new Sender("console");
    public final Bank bank = new Bank();
    private final List<Listener> listeners = new ArrayList<>();
    private final JavaPlugin plugin;

    /** Starts the server: loads the plugin named in plugin.yml and enables it. */
    public Host() throws ReflectiveOperationException {
        server = this;
        PluginDescriptionFile description = new PluginDescriptionFile(Host.class.getResourceAsStream("/plugin.yml"));
        System.out.println("Enabling " + description.getName() + " v" + description.getVersion());
        // Only the no-argument constructor and onEnable run; unlike a server, onLoad is never
        // called, and an earlier instance is not disabled.
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host();
        System.out.println(LINES);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !(line = line.trim()).equals("stop"); ) {
            try {
                if (!line.isEmpty()) host.run(line);
            } catch (RuntimeException e) {
                System.out.println("Not understood (" + e + "). " + LINES);
            }
        }
    }

    /** Does what one typed line says. */
    public void run(String line) {
        String[] w = line.split(" +");
        switch (w[0]) {
            case "join":
                Person joined = new Person(w[1], Arrays.copyOfRange(w, 2, w.length));
                players.put(w[1].toLowerCase(), joined);
                fire(new PlayerJoinEvent(joined));
                break;
            case "give":
                bank.change(w[1], Double.parseDouble(w[2]));
                break;
            case "kill":
                Person victim = online(w[1]);
                victim.killer = w.length > 2 ? online(w[2]) : null;
                fire(new PlayerDeathEvent(victim));
                break;
            case "kick":
                fire(new PlayerKickEvent(online(w[1])));
                // then quits, as on a server
            case "quit":
                fire(new PlayerQuitEvent(online(w[1])));
                players.remove(w[1].toLowerCase());
                break;
            default:
                CommandSender sender = w[0].startsWith("/") ? console : online(w[0]);
                String[] command = line.substring(line.indexOf('/') + 1).split(" +");
                PluginCommand c = plugin.getCommand(command[0]);
                if (c == null) sender.sendMessage("Unknown command. Type \"/help\" for help.");
                else c.getExecutor().onCommand(sender, c, command[0], Arrays.copyOfRange(command, 1, command.length));
        }
    }

    public Person online(String name) {
        Person p = players.get(name.toLowerCase());
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    public int broadcast(String message) {
        for (Person p : players.values()) p.sendMessage(message);
        console.sendMessage(message);
        return players.size();
    }

    private void fire(Event event) {
        for (Listener l : listeners) {
            for (Method m : l.getClass().getMethods()) {
                // Any public @EventHandler method whose first parameter accepts the event is
                // called, in registration order, with no priorities or cancellation as Bukkit has.
                if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) {
                    try {
                        m.invoke(l, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    @Override
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return service.isInstance(bank) ? new RegisteredServiceProvider<>(service.cast(bank)) : null;
    }

    /** The console, or a player: prints and keeps what it receives, without colour codes. */
    public static class Sender implements CommandSender {
        final String name;
        public final List<String> received = new ArrayList<>();

        Sender(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public void sendMessage(String message) {
            // Colour codes are stripped before the message is kept and printed; a server delivers
            // them to the client.
            String seen = ChatColor.stripColor(message);
            received.add(seen);
            System.out.println("[" + name + "] " + seen);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    }

    /** An online player; the UUID comes from the name, as on a server in offline mode. */
    public static class Person extends Sender implements Player {
        private final Set<String> permissions;
        private final UUID id;
        Player killer;

        Person(String name, String... permissions) {
            super(name);
            this.permissions = new HashSet<>(Arrays.asList(permissions));
            id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public boolean hasPermission(String permission) {
            // Only the names given on join count; unlike Bukkit, operators and the permission
            // defaults in plugin.yml grant nothing.
            return permissions.contains(permission);
        }

        @Override
        public UUID getUniqueId() {
            return id;
        }

        @Override
        public Player getKiller() {
            return killer;
        }

        @Override
        public void playEffect(EntityEffect type) {
        }
    }

    /** The economy plugin: a balance per player name, starting at 0. */
    public static class Bank implements Economy {
        private final Map<String, Double> balances = new HashMap<>();

        EconomyResponse change(String name, double amount) {
            balances.merge(name, amount, Double::sum);
            System.out.println("(" + name + " has " + balances.get(name) + ")");
            return new EconomyResponse();
        }

        @Override
        public double getBalance(OfflinePlayer player) {
            return balances.getOrDefault(player.getName(), 0.0);
        }

        @Override
        public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
            // Never refuses, so a balance can go below zero; the returned response carries no
            // amount, balance or success flag, unlike Vault's EconomyResponse.
            return change(player.getName(), -amount);
        }

        @Override
        public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
            return change(player.getName(), amount);
        }
    }
}
