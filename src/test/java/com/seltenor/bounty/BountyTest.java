/*
 * Drives the Bounty plugin end to end through Host. Each test types lines as players and the
 * console, then checks the messages each sender kept, the bank balances and the files under
 * plugins/Bounty. The @BeforeEach step wipes that folder and the static bounty map, starts a new
 * Host and joins Alice, Bob and Mod, with only Alice funded, so every test begins from the same
 * state. The update test answers the plugin's version check from a local HTTP server by pointing
 * the JVM's HTTP proxy properties at it.
 */
package com.seltenor.bounty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import standin.Host;

/** Each test starts the stand-in server, which loads the plugin from plugin.yml, in an empty plugins/ folder. */
class BountyTest {
    /**
     * First line of the help text and its closing line; the version in it has to match what the
     * plugin reports, which the update test also expects to be 1.0.
     */
    static final String BANNER = "=============[ Bounty | Version: 1.0 ]=============";
    /**
     * Relative to the working directory, matching the plugins/<name> data folder, so the
     * plugin.yml name must be Bounty.
     */
    static final Path DATA = Paths.get("plugins", "Bounty");
    Host host;

    @BeforeEach
    void start() throws Exception {
        // Reverse path order visits children before their parents, so each directory is already
        // empty when it is deleted; this removes the config.yml and bounties.yml left by an
        // earlier test.
        if (Files.exists(DATA)) Files.walk(DATA).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        // The map is static and survives a new Host, so without this a bounty from one test would
        // show up in the next.
        BountyPlugin.bounties.clear();
        host = new Host();
        // Mod holds the remove and reload permissions; Alice starts with 500 so she can pay for
        // bounties, while Bob and Mod start at 0.
        run("join Alice", "join Bob", "join Mod bounty.remove bounty.reload", "give Alice 500");
    }

    void run(String... lines) {
        for (String line : lines) host.run(line);
    }

    List<String> heard(String name) {
        // Players are looked up by lower-case name as Host stores them; a name that never joined,
        // or one that has quit, gives null and a NullPointerException here.
        return name.equals("console") ? host.console.received : host.players.get(name.toLowerCase()).received;
    }

    /** Runs a player's line and checks the last message that player got. */
    void says(String line, String expected) {
        run(line);
        // The first word names the speaker, so says works only for player lines; a console line
        // would look up the key "/bounty".
        List<String> got = heard(line.split(" ")[0]);
        // Only the last message is compared; an expected "" means the output ended with the help
        // text's final empty line.
        assertEquals(expected, got.get(got.size() - 1));
    }

    double balance(String name) {
        // The player must still be online, since online throws for an unknown name.
        return host.bank.getBalance(host.online(name));
    }

    String bountyFile() throws IOException {
        return new String(Files.readAllBytes(DATA.resolve("bounties.yml")));
    }

    @Test
    void startWritesTheDefaultConfigAndTakesTheCommand() {
        assertTrue(Files.exists(DATA.resolve("config.yml")));
        // A bare /bounty prints the help, whose first line is the banner and whose last line is
        // empty.
        says("Alice /bounty", "");
        assertEquals(BANNER, heard("Alice").get(0));
    }

    @Test
    void helpShowsRemoveAndReloadLinesOnlyWithTheirPermissions() {
        // An unknown subcommand and a set with one argument too many both fall back to the help
        // text.
        run("Alice /bounty what", "Mod /bounty set Bob 100 more");
        assertEquals(Arrays.asList(BANNER, "/bounty list (Lists all bounties)", "/bounty set <name> <price> (Sets a bounty on a player)",
                "/bounty add <name> <price> (Raises a bounty on a player)", BANNER, ""), heard("Alice"));
        // Indices 4 to 6 come right after the banner and the three lines every player sees, so
        // these lines appear only for a sender with the permissions; Alice's full list above has
        // none of them.
        assertEquals(Arrays.asList("/bounty remove <name> (Removes a bounty)", "/bounty reload (Reloads the config file)",
                "Created by: Sam Rivera"), heard("Mod").subList(4, 7));
    }

    @Test
    void reloadTakesTheEditedConfigOnlyWithPermission() throws IOException {
        Path config = DATA.resolve("config.yml");
        // Edits the written config.yml on disk; the plugin keeps the old text until a permitted
        // reload.
        Files.write(config, new String(Files.readAllBytes(config)).replace("There are no bounties.", "Nobody is wanted.").getBytes());
        run("Alice /bounty reload");
        // Without bounty.reload Alice gets the help text instead of a reload.
        assertEquals(BANNER, heard("Alice").get(0));
        says("Alice /bounty list", "There are no bounties.");
        says("Mod /bounty reload", "[Bounty] Reloaded config.yml");
        says("Alice /bounty list", "Nobody is wanted.");
    }

    @Test
    void listShowsEachBountyWithTheCurrencySymbol() {
        says("Alice /bounty list", "There are no bounties.");
        run("Alice /bounty set Bob 100");
        says("Bob /bounty list", "Bob - 100$");
    }

    @Test
    void setWithdrawsThePriceAndBroadcasts() {
        // The lower-case "bob" still finds Bob, and the broadcast uses his proper name; each of
        // Bob, Mod and the console gets exactly one message, and Alice pays 500 - 100 = 400.
        run("Alice /bounty set bob 100");
        for (String name : new String[] {"Bob", "Mod", "console"}) {
            assertEquals(Collections.singletonList("[Bounty] Alice set a bounty of 100$ on Bob!"), heard(name));
        }
        assertEquals(400, balance("Alice"));
    }

    @Test
    void setRefusesBadTargetsAndPrices() {
        run("join Vip bounty.exempt", "give Bob 60");
        says("Alice /bounty set Bob", "/bounty set <name> <price>");
        says("Alice /bounty set Zed 100", "[Bounty] That player is not online.");
        says("Alice /bounty set Vip 100", "[Bounty] This player cannot have a bounty.");
        says("Alice /bounty set Alice 100", "[Bounty] You cannot put a bounty on yourself.");
        // A non-number and 0 give the same message, while 49 passes that check and fails on the 50
        // minimum.
        says("Alice /bounty set Mod many", "[Bounty] The price must be a whole number above 0.");
        says("Alice /bounty set Mod 0", "[Bounty] The price must be a whole number above 0.");
        says("Alice /bounty set Mod 49", "[Bounty] The bounty must be at least 50$.");
        // 61 is more than Bob's 60, so nothing is taken; 60 exactly is then accepted.
        says("Bob /bounty set Mod 61", "[Bounty] You do not have enough money.");
        assertEquals(60, balance("Bob"));
        run("Bob /bounty set Mod 60");
        says("Alice /bounty set Mod 100", "[Bounty] This player already has a bounty. Use /bounty add.");
        // The refused set on Mod, who already has Bob's bounty, leaves Alice's 500 untouched.
        assertEquals(500, balance("Alice"));
    }

    @Test
    void addRaisesTheStoredBountyAndBroadcastsTheAddedAmount() {
        run("Alice /bounty set Bob 100");
        says("Alice /bounty add Bob 50", "[Bounty] Alice added 50$ to the bounty on Bob!");
        // The list shows the running total, 100 + 50 = 150, while Alice has paid 100 + 50, leaving
        // 350.
        says("Mod /bounty list", "Bob - 150$");
        assertEquals(350, balance("Alice"));
    }

    @Test
    void addNeedsABountyAndTheMoney() {
        says("Alice /bounty add Bob 50", "[Bounty] This player has no bounty. Use /bounty set.");
        run("Alice /bounty set Bob 100");
        // After the first 100 Alice has 400, so 401 is refused and both the bounty and her balance
        // stay as they were.
        says("Alice /bounty add Bob 401", "[Bounty] You do not have enough money.");
        says("Mod /bounty list", "Bob - 100$");
        assertEquals(400, balance("Alice"));
    }

    @Test
    void removeDeletesTheBountyAndBroadcasts() {
        run("Alice /bounty set Bob 100");
        says("Alice /bounty remove Bob", "[Bounty] You do not have permission to do that.");
        says("Mod /bounty remove Bob", "[Bounty] Mod removed the bounty on Bob.");
        says("Alice /bounty list", "There are no bounties.");
        says("Mod /bounty remove Bob", "[Bounty] This player has no bounty. Use /bounty set.");
        says("Mod /bounty remove Zed", "[Bounty] That player is not online.");
        // Without bounty.remove the help text is shown, ending in the empty line; Mod gets the
        // usage line instead.
        says("Alice /bounty remove", "");
        says("Mod /bounty remove", "/bounty remove <name>");
    }

    @Test
    void consoleIsRefused() {
        // A line starting with "/" is run by the console, which is turned away before any
        // subcommand is read.
        run("/bounty list");
        assertEquals(Collections.singletonList("This command can only be used by a player."), heard("console"));
    }

    @Test
    void killerIsPaidTheBountyOnlyWhenAnotherPlayerKills() {
        // A death with no killer and a death where Bob is his own killer both leave the bounty in
        // place.
        run("Alice /bounty set Bob 100", "kill Bob", "kill Bob Bob");
        says("Mod /bounty list", "Bob - 100$");
        run("kill Bob Mod");
        assertEquals("[Bounty] You claimed the bounty of 100$ on Bob!", heard("Mod").get(heard("Mod").size() - 1));
        assertEquals(100, balance("Mod"));
        // Mod goes from 0 to 100 and Bob stays at 0, so the reward is paid without taking anything
        // from the victim.
        assertEquals(0, balance("Bob"));
        says("Mod /bounty list", "There are no bounties.");
    }

    /** A kick is followed by a quit, as on a server; the bounty is written once. */
    @ParameterizedTest
    @ValueSource(strings = {"quit", "kick"})
    void leavingMovesTheBountyIntoTheFile(String leave) throws IOException {
        // Taken before the leave line runs, because a player who has left is removed and online
        // would then throw.
        String bob = host.online("Bob").getUniqueId().toString();
        run("Alice /bounty set Bob 100", leave + " Bob");
        // A single key line shows the bounty was written once even when a kick is followed by a
        // quit.
        assertEquals(bob + ": 100\n", bountyFile());
        says("Alice /bounty list", "There are no bounties.");
    }

    @Test
    void joinRestoresTheBountyAfterARestart() throws Exception {
        run("Alice /bounty set Bob 100", "quit Bob");
        BountyPlugin.bounties.clear();
        // Clearing the static map and building a new Host acts as a restart, while plugins/Bounty
        // and its bounties.yml are kept.
        host = new Host();
        run("join Alice", "join Bob");
        says("Alice /bounty list", "Bob - 100$");
        // Bob's rejoin moves his entry back into the map and out of the file, which leaves an
        // empty mapping.
        assertEquals("{}\n", bountyFile());
    }

    @Test
    void adminIsToldOfANewerVersionOrOfAFailedCheck() throws IOException {
        // An array, so the handler lambda sees the answer when it is changed between joins.
        String[] answer = {"Version 1.1"};
        List<String> failed = Collections.singletonList("[Bounty] Could not search for updates. Either the website is down"
                + " or the server doesn't have an open internet connection.");
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, answer[0].length());
            exchange.getResponseBody().write(answer[0].getBytes());
            exchange.close();
        });
        web.start();
        // With these proxy properties, plain http requests made through the JDK's URL connection
        // go to this server, which answers every path with the current text.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(web.getAddress().getPort()));
        try {
            run("join Admin bounty.admin");
            assertEquals(Arrays.asList("[Bounty] There is a newer version available: Version 1.1, you're still on 1.0",
                    "[Bounty] Download it at: https://www.spigotmc.org/resources/bounty-kopfgeld.40521/"), heard("Admin"));
            answer[0] = "Version 1.0";
            // A rejoin creates a new player with an empty message list, so heard shows only what
            // this join produced; a matching version produces nothing.
            run("quit Admin", "join Admin bounty.admin");
            assertEquals(Collections.emptyList(), heard("Admin"));
            web.stop(0);
            run("quit Admin", "join Admin bounty.admin");
            // With the server stopped, the connection is refused, and the join gets the single
            // failure message.
            assertEquals(failed, heard("Admin"));
            // A site that takes the request and never answers holds the join only until the read times out.
            try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
                // Passes only if the version check gives up within 20 seconds; the preemptive
                // timeout runs the join on another thread and aborts it on expiry.
                assertTimeoutPreemptively(Duration.ofSeconds(20), () -> run("quit Admin", "join Admin bounty.admin"));
                assertEquals(failed, heard("Admin"));
            }
        } finally {
            web.stop(0);
        }
    }
}
