/*
 * Checks the ServerPassword plug-in end to end: each test builds a new server rooted in a
 * temporary folder, loads the plug-in from the test class path, feeds it console lines through
 * handle, and compares what is printed into one shared buffer. A joining player stays locked until
 * their chat carries the password or an operator passes them. The tests cover the files written at
 * start and stop, the lock on each action, kicks for a wrong or late password, the ban counter and
 * the /sp subcommands. Call start before run; run clears the buffer, so each call returns only the
 * text of its own lines.
 */
package me.lanvifen.ServerPassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives the plug-in through the stand-in server's console lines, as a person would. */
public class ServerPasswordTest {

	/**
	 * A fresh folder per test, so config.yml and userlist.yml never carry over from one test to
	 * the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The server prints into this buffer through an auto-flushing stream, so text is readable as
	 * soon as a line has run.
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private Server server;

	/** Starts the server with the plug-in, its config.yml holding these lines first, if any. */
	private void start(String... config) throws Exception {
		// Lines are written before load so the plug-in reads them when it is enabled; with no
		// lines, no config.yml exists and the plug-in writes its defaults.
		if (config.length > 0) {
			file("config.yml").getParentFile().mkdirs();
			Files.write(file("config.yml").toPath(), Arrays.asList(config));
		}
		server = new Server(folder.getRoot(), new PrintStream(output, true, "UTF-8"));
		server.load(getClass().getClassLoader());
	}

	/** Runs console lines; returns what they printed. */
	private String run(String... lines) {
		// Clearing first makes the result hold only these lines' output, not earlier joins or
		// prompts.
		output.reset();
		for (String line : lines) {
			server.handle(line);
		}
		return output.toString(StandardCharsets.UTF_8);
	}

	private File file(String name) {
		return new File(folder.getRoot(), "plugins/ServerPassword/" + name);
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
	}

	/** Ann, an operator who has typed the password. */
	private void admin() {
		// Leaves Ann online, an operator and unlocked, which the /sp tests need before they send
		// commands.
		run("op Ann", "join Ann", "chat Ann password");
	}

	@Test
	public void startWritesTheFilesAndStopSavesTheConfig() throws Exception {
		List<String> logged = new ArrayList<String>();
		// Collects the messages logged on the global Minecraft logger, to check the enable and
		// disable lines.
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		};
		Logger.getLogger("Minecraft").addHandler(handler);
		try {
			start();
			for (String key : new String[] { "password", "autokickTime", "autokickMessage", "limit", "banfeature", "banmessage", "kickmessage" }) {
				assertTrue(key, read("config.yml").contains(key + ":"));
			}
			// With no userlist.yml beforehand, start writes an empty Users list.
			assertEquals("Users: []\n", read("userlist.yml"));
			assertTrue(read("config_info.yml").contains("kickmessage"));
			// Deleting config.yml before stop shows that stopping writes the config again, checked
			// below.
			assertTrue(file("config.yml").delete());
			server.stop();
		} finally {
			// The logger is shared across the JVM, so the handler is removed even if an assertion
			// fails, keeping it out of later tests.
			Logger.getLogger("Minecraft").removeHandler(handler);
		}
		assertEquals(Arrays.asList("ServerPassword Version 1.0 has been enabled.", "ServerPassword has been disabled."), logged);
		assertTrue(read("config.yml").contains("password: password"));
	}

	@Test
	public void aListedNamePassesAndAnyOtherIsAskedForThePassword() throws Exception {
		file("userlist.yml").getParentFile().mkdirs();
		Files.write(file("userlist.yml").toPath(), Arrays.asList("Users: [Ann]"));
		start();
		assertEquals("Users: [Ann]\n", read("userlist.yml"));
		// Ann is in the list, so she is never locked and needs no password.
		assertEquals("Ann break allowed\n", run("join Ann", "break Ann"));
		assertEquals("[Bob] \u00A7a[ServerPassword]: \u00A76Please enter the password!\nBob break cancelled\n", run("join Bob", "break Bob"));
		// An empty userlist.yml must not stop the plug-in from locking a newcomer.
		Files.write(file("userlist.yml").toPath(), new byte[0]);
		assertTrue(run("join Cat").endsWith("Please enter the password!\n"));
	}

	@Test
	public void aLockedPlayerCanDoNothingUntilThePasswordIsTyped() throws Exception {
		start();
		run("op Bob", "join Bob");
		// Each of these console actions is turned into its event, so the loop checks that every
		// one is cancelled while Bob is locked.
		String[] actions = { "break", "place", "interact", "drop", "pickup", "click", "damage", "hit", "heal", "target", "food", "splash" };
		for (String action : actions) {
			assertTrue(action, run(action + " Bob").endsWith("Bob " + action + " cancelled\n"));
		}
		// A click also closes the locked player's inventory, not only cancels the event.
		assertTrue(run("click Bob").contains("Bob closed the inventory"));
		// Being an operator does not help: a locked player's /sp prints nothing at all.
		assertEquals("", run("chat Bob /sp"));
		// The move is undone, so Bob stays at the spawn point 0 64 0; once unlocked, the same move
		// lands at 5 64 5.
		assertEquals("Bob is at 0.0 64.0 0.0\n", run("move Bob 5 64 5"));
		run("chat Bob password");
		for (String action : actions) {
			assertEquals("Bob " + action + " allowed\n", run(action + " Bob"));
		}
		assertTrue(run("chat Bob /sp").contains("/sp <method>"));
		assertEquals("Bob is at 5.0 64.0 5.0\n", run("move Bob 5 64 5"));
	}

	@Test
	public void theRightPasswordUnlocksUnseenAndAWrongOneKicks() throws Exception {
		start();
		// The uppercase PASSWORD is accepted, so case does not count; the split drops the join
		// prompt and keeps the second line.
		assertEquals("[Bob] \u00A7a[ServerPassword]: \u00A76The password was correct!\n", run("join Bob", "chat Bob PASSWORD").split("\n", 2)[1]);
		assertEquals("<Bob> hello\n", run("chat Bob hello"));
		// The break after the kick reports Cat as not online, showing that the kick ended the
		// login.
		assertEquals("Cat was kicked: Wrong password!\nCat is not online\n", run("join Cat", "chat Cat nope", "break Cat").split("\n", 2)[1]);
	}

	@Test
	public void withTheBanFeatureWrongTriesCountDownToABan() throws Exception {
		// With limit 2, the first wrong try is just incorrect, the second is the last chance and
		// the third kicks and bans.
		start("banfeature: true", "limit: 2");
		run("join Bob");
		assertTrue(run("chat Bob a").endsWith("The password is incorrect!\n"));
		assertTrue(run("chat Bob b").endsWith("Last chance! Next time you'll banned!\n"));
		assertEquals("Bob was kicked: You entered a wrong password too often and are banned!\n", run("chat Bob c"));
		// A banned name is refused at join, before the plug-in sees it.
		assertEquals("Bob is banned\n", run("join Bob"));
	}

	@Test
	public void aPlayerStillLockedAfterAutokickTimeIsKicked() throws Exception {
		start("autokickTime: 2");
		run("join Bob", "join Cat", "chat Cat password");
		// Drops the join and unlock output so only what the ticks print is compared.
		output.reset();
		// autokickTime 2 at 20 ticks a second is 40 ticks, and nothing may happen within them.
		for (int tick = 0; tick < 40; tick++) {
			server.tick();
		}
		assertEquals("", output.toString(StandardCharsets.UTF_8));
		// The kick lands on tick 41 and hits only Bob; Cat typed the password and stays.
		server.tick();
		assertEquals("Bob was kicked: You did not enter the password in time!\n", output.toString(StandardCharsets.UTF_8));
		assertEquals("Cat break allowed\n", run("break Cat"));
	}

	@Test
	public void spShowsUsageToOperatorsOnly() throws Exception {
		start();
		admin();
		String usage = "[Ann] \u00A7a[ServerPassword]: \u00A76";
		// The /serverpassword alias gives the same usage line as /sp.
		assertEquals(usage + "/sp <method>\n" + usage + "/sp <method>\n", run("chat Ann /sp", "chat Ann /serverpassword"));
		assertEquals(usage + "/sp changepw <old password> <new password>\n", run("chat Ann /sp changepw"));
		// changepw needs two arguments, so one argument still gives the usage line.
		assertEquals(usage + "/sp changepw <old password> <new password>\n", run("chat Ann /sp changepw x"));
		assertEquals(usage + "/sp pass <username>\n", run("chat Ann /sp pass"));
		assertEquals(usage + "/sp add <username>\n", run("chat Ann /sp add"));
		assertEquals(usage + "/sp remove <username>\n", run("chat Ann /sp remove"));
		run("join Cat", "chat Cat password");
		// Cat is unlocked but not an operator, so /sp is refused.
		assertEquals("[Cat] \u00A7a[ServerPassword]: \u00A76You don't have permissions!\n", run("chat Cat /sp"));
	}

	@Test
	public void changepwNeedsTheOldPasswordAndSavesTheNewOne() throws Exception {
		start();
		admin();
		assertTrue(run("chat Ann /sp changepw wrong secret").endsWith("Wrong password!\n"));
		assertTrue(run("chat Ann /sp changepw password secret").endsWith("Password was changed to \u00A7csecret\n"));
		assertTrue(read("config.yml").contains("password: secret"));
		// A new player is now checked against the saved new password.
		assertTrue(run("join Bob", "chat Bob secret").contains("The password was correct!"));
	}

	@Test
	public void passUnlocksAnOnlinePlayerWithoutThePassword() throws Exception {
		start();
		admin();
		// pass works only for an online player; Bob has not joined yet.
		assertTrue(run("chat Ann /sp pass Bob").contains("The player could not be found!"));
		run("join Bob");
		assertEquals("[Bob] \u00A7a[ServerPassword]: \u00A76An admin passed you though the password protection!\nBob break allowed\n", run("chat Ann /sp pass Bob", "break Bob"));
		// A second pass on an unlocked player is reported, not repeated.
		assertTrue(run("chat Ann /sp pass Bob").endsWith("Bob\u00A76 already passed the password protection!\n"));
		run("join Cat");
		// Cat is taken out of PlayerListener.typedPW directly, and pass must still reach Cat.
		PlayerListener.typedPW.remove("Cat");
		assertTrue(run("chat Ann /sp pass Cat").startsWith("[Cat]"));
		run("join Dan");
		// The console line runs /sp without any player, as a sender that has every permission.
		assertTrue(run("/sp pass Dan").startsWith("[Dan]"));
	}

	@Test
	public void addPutsAnOnlinePlayerInTheUserlist() throws Exception {
		start();
		admin();
		assertTrue(run("chat Ann /sp add Bob").contains("The player could not be found!"));
		run("join Bob");
		assertTrue(run("chat Ann /sp add Bob").endsWith("Bob\u00A76 was added to the userlist!\n"));
		assertTrue(read("userlist.yml").contains("- Bob"));
		assertTrue(run("chat Ann /sp add Bob").endsWith("Bob\u00A76 already exists in the userlist!\n"));
		// A listed name passes at the next join without the password.
		assertEquals("Bob break allowed\n", run("quit Bob", "join Bob", "break Bob"));
		Files.write(file("userlist.yml").toPath(), new byte[0]);
		// Once the file is emptied, Bob counts as absent again, so add succeeds a second time.
		assertTrue(run("chat Ann /sp add Bob").endsWith("Bob\u00A76 was added to the userlist!\n"));
	}

	@Test
	public void removeTakesAPlayerOutOfTheUserlist() throws Exception {
		start();
		admin();
		run("join Bob", "chat Ann /sp add Bob");
		assertTrue(run("chat Ann /sp remove Bob").endsWith("Bob\u00A76 was removed from the userlist!\n"));
		assertFalse(read("userlist.yml").contains("Bob"));
		assertTrue(run("chat Ann /sp remove Bob").endsWith("Bob\u00A76 don't exists in the userlist!\n"));
		// Zed never joined, so remove answers that the player cannot be found, while Bob, online,
		// gets the list reply.
		assertTrue(run("chat Ann /sp remove Zed").contains("The player could not be found!"));
		Files.write(file("userlist.yml").toPath(), new byte[0]);
		// An emptied file means the list holds nobody, so Bob is reported missing.
		assertTrue(run("chat Ann /sp remove Bob").endsWith("Bob\u00A76 don't exists in the userlist!\n"));
	}
}
