/*
 * Runs MChest with console lines through ServerRun.run and checks the replies and the files under
 * plugins/MChest. run removes the residence thread's line, requires the output to end with the
 * save on stop, and returns what came before it; replies then cuts the output at each echoed "> "
 * line, so every typed line can be matched with what followed it. The period n of the GEN chest is
 * measured once in @BeforeAll because it depends on the time zone, and refill waits n minutes in
 * ticks. Several tests start the server twice on one directory to check what the files bring back.
 */
package me.prirozo.bukkit.magicchest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ServerRun;

/** MChest run in the stand-in server as a user runs it: console lines in, printed lines and data files out. */
class MChestTest {

	static final String GEN = "mchest gen 1 01-00-00"; // a period > 0 in every time zone
	/**
	 * Two stacks written as id:data,amount, the format the help text gives for addis.
	 */
	static final String SET = "mchest addis 1:0,64 4:2,10";
	/**
	 * How "inv" prints SET once it is in an inventory: one line per slot, "slot: id:data,amount".
	 */
	static final String ITEMS = "0: 1:0,64\n1: 4:2,10";
	/**
	 * The Location text MChest writes to the log and chests.yml for a chest at world 0 64 0.
	 */
	static final String LOC0 = "ChestLoc:Location{world=World{name=world},x=0.0,y=64.0,z=0.0,pitch=0.0,yaw=0.0}";
	static final String BAD = "[console] Bad argument.";
	static long n; // the period of GEN in minutes, as MChest computes it in this time zone

	@BeforeAll
	static void readPeriod(@TempDir Path dir) throws Exception {
		// readPeriod uses a directory of its own: an op makes one GEN chest where he stands and
		// info locs prints its period.
		String out = run(dir, SET, "join bob op", "as bob " + GEN, "mchest info locs");
		// (?s) lets .* cross lines, so the whole output is replaced by the captured period; if the
		// Period line is missing, the text stays unchanged and parseLong throws.
		n = Long.parseLong(out.replaceAll("(?s).*\\[console\\]  Period: (-?\\d+)\n.*", "$1"));
		assertTrue(n > 0, out);
	}

	/** Runs the lines; returns what was printed before MChest's save on stop, which it checks. */
	static String run(Path dir, String... lines) throws Exception {
		// the residence listeners' thread prints this at any moment
		String out = ServerRun.run(dir, lines).replace("Enabling MChest residence event.\n", "");
		// Messages.Save followed by the stop line shows that onDisable saved successfully, which
		// happens only when both lists were loaded.
		String end = "\nMChest data saved.\nServer stopped.\n";
		assertTrue(out.endsWith(end), out);
		// Removing the stop's lines keeps them out of the reply to the last typed line.
		return out.substring(0, out.length() - end.length());
	}

	/** What the server printed after each typing of the console line, in order. */
	static List<String> replies(String out, String line) {
		// Each piece after "\n> " starts with an echoed line; adding "\n" before the startsWith
		// test makes the echo match the line exactly, so "mchest info" does not also pick up
		// "mchest info locs". Math.min yields "" for a line with nothing printed after it.
		return Arrays.stream(out.split("\n> ")).filter(p -> (p + "\n").startsWith(line + "\n"))
				.map(p -> p.substring(Math.min(p.length(), line.length() + 1))).toList();
	}

	static String reply(String out, String line) {
		List<String> replies = replies(out, line);
		// A line typed more than once would make the single reply ambiguous, so reply demands
		// exactly one.
		assertEquals(1, replies.size(), line);
		return replies.get(0);
	}

	static String refill() {
		// n minutes in ticks at 20 per second: 60 × 20 = 1200 ticks a minute, so n = 1440 gives
		// "wait 1728000".
		return "wait " + n * 1200;
	}

	static String file(Path dir, String name) throws Exception {
		return Files.readString(dir.resolve("plugins/MChest/" + name));
	}

	/** log.yml without the times. */
	static List<String> log(Path dir) throws Exception {
		// Drops the time and " -- " that precede each log entry; a line without " -- " loses its
		// first three characters, since indexOf gives -1 and -1 + 4 = 3.
		return file(dir, "log.yml").lines().map(l -> l.substring(l.indexOf(" -- ") + 4)).toList();
	}

	/** The values after "key: " in a reply, e.g. the Filled flags of info locs. */
	static String values(String reply, String key) {
		// For "[console]  Filled: true" and key "Filled" this yields "true"; the values of all
		// matching lines are joined with spaces, in order.
		return reply.lines().filter(l -> l.contains(key + ": ")).map(l -> l.substring(l.indexOf(key) + key.length() + 2))
				.collect(Collectors.joining(" "));
	}

	static String noPermission(String name) {
		return "[" + name + "] " + name + ", you have no permission for that.";
	}

	@Test
	void startMakesTheFilesAndSavesEveryRepeatAndOnStop(@TempDir Path dir) throws Exception {
		// The save interval is 6000 ticks: after 5900 nothing is printed, and during the next 100
		// the periodic save runs; the third set arrives only after that save.
		String out = run(dir, "mchest addis 1:0,64", "wait 5900", "mchest addis 4:2,10", "wait 100", "mchest addis 5:3,1");
		// The config file is written unchanged from the bundled resource.
		assertEquals(new String(MChestTest.class.getResourceAsStream("/config.yml").readAllBytes()), file(dir, "config.yml"));
		assertEquals("", reply(out, "wait 5900"));
		assertEquals("MChest data saved.", reply(out, "wait 100"));
		// Command lines aside, the log holds exactly one save, so the save on stop does not write
		// to the log.
		assertEquals(List.of("MChest data saved."), log(dir).stream().filter(l -> !l.contains("_Cmd:")).toList());
		// the last set was added after the periodic save: the stop saved it
		assertEquals("_1:0,64_e\n_4:2,10_e\n_5:3,1_e\n", file(dir, "items.yml"));
		// No chest was made, so the chests file exists but is empty.
		assertEquals("", file(dir, "chests.yml"));
	}

	@Test
	void helpUsageAndTheCommandLog(@TempDir Path dir) throws Exception {
		// "mchest" without arguments prints only a pointer to help, and a non-op gets the same
		// help text.
		String out = run(dir, "mchest help", "mchest", "join alice", "as alice mchest help");
		String help = """
				MChest:
				/mchest addis <id:data,amount>...
				/mchest edit <set> <id:data,amount>...
				/mchest gen <set> <dd-hh-mm>
				/mchest info <locs|items> [page] | info see
				/mchest stop|start|fill <locs|items> <N|all> | see
				/mchest rmv locs <all|N|unused badblock|unused badid|unused filled>
				/mchest rmv items <all|N> [fill true|false] [empty true|false] | rmv see
				/mchest port <N>
				/mchest save""";
		// (?m)^ matches at the start of each line, so every help line gets the sender's prefix.
		assertEquals(help.replaceAll("(?m)^", "[console] "), reply(out, "mchest help"));
		assertEquals(help.replaceAll("(?m)^", "[alice] "), reply(out, "as alice mchest help"));
		assertEquals("[console] /mchest help", reply(out, "mchest"));
		// Every mchest command is logged with its sender, CONSOLE for the console, and its
		// arguments followed by a space.
		List<String> logged = List.of("Player:CONSOLE_Cmd:mchest_args:help ", "Player:alice_Cmd:mchest_args:help ");
		assertEquals(logged, log(dir));

		Path config = dir.resolve("plugins/MChest/config.yml");
		// With EnableLog turned off in the file the second run reads, its help command adds
		// nothing to the log.
		Files.writeString(config, Files.readString(config).replace("EnableLog: true", "EnableLog: false"));
		run(dir, "mchest help");
		assertEquals(logged, log(dir));
	}

	@Test
	void addisAddsASet(@TempDir Path dir) throws Exception {
		// One bad token rejects the whole addis, so only the two good commands add sets.
		String out = run(dir, SET, "mchest addis 1:0,64 x", "mchest addis", "mchest addis 5:3,1");
		assertEquals("[console] Item set added.", reply(out, SET));
		assertEquals(BAD, reply(out, "mchest addis 1:0,64 x"));
		assertEquals("[console] Too few arguments.", reply(out, "mchest addis"));
		// Each set is one line: every stack prefixed by "_", closed by "_e".
		assertEquals("_1:0,64_4:2,10_e\n_5:3,1_e\n", file(dir, "items.yml"));
	}

	@Test
	void editReplacesASet(@TempDir Path dir) throws Exception {
		// Set 3 does not exist with two sets, and one bad token rejects the edit of set 2, so only
		// set 1 changes.
		String out = run(dir, SET, "mchest addis 5:3,1", "mchest edit 1 6:0,2 7:1,3", "mchest edit 3 1:0,1", "mchest edit 2 1:0,1 x");
		assertEquals("[console] Item set changed.", reply(out, "mchest edit 1 6:0,2 7:1,3"));
		assertEquals(BAD, reply(out, "mchest edit 3 1:0,1"));
		assertEquals(BAD, reply(out, "mchest edit 2 1:0,1 x"));
		assertEquals("_6:0,2_7:1,3_e\n_5:3,1_e\n", file(dir, "items.yml"));
	}

	@Test
	void genMakesAChestThatIsRefilledEachPeriod(@TempDir Path dir) throws Exception {
		// The console has no position to place a chest at, set 2 does not exist, and bob's GEN
		// makes the chest at 0 64 0; the chest is checked right after creation, after alice takes
		// its items, 100 ticks before the period ends and once the period is over; bob's later
		// 00-12-30 chest gives the second period.
		String out = run(dir, SET, "join alice", "join bob op", GEN, "as bob mchest gen 2 01-00-00", "as bob " + GEN,
				"inv world 0 64 0", "click alice 0 64 0", "wait " + (n * 1200 - 100), "inv world 0 64 0", "wait 100", "inv world 0 64 0",
				"tp bob world 3 64 3", "as bob mchest gen 1 00-12-30", "mchest info locs");
		assertEquals("[console] Only a player can do that.", reply(out, GEN));
		assertEquals("[bob] Bad argument.", reply(out, "as bob mchest gen 2 01-00-00"));
		assertEquals("[bob] Magic chest created.", reply(out, "as bob " + GEN));
		// A new chest is filled at once, stays empty after being taken from until the period ends,
		// and is full again when it does.
		assertEquals(List.of(ITEMS, "", ITEMS), replies(out, "inv world 0 64 0"));
		// The fill is logged once, with the zero-based set index 0 for set 1, the period n,
		// Fill:true and the chest's location.
		assertEquals(1, log(dir).stream().filter(l -> l.startsWith("Filled:") && l.endsWith("_ID:0_n:" + n + "_Fill:true_" + LOC0)).count());
		// days-hours-minutes, in the time zone the tests run in (see the pom)
		assertEquals("1440 750", values(reply(out, "mchest info locs"), "Period"));
	}

	@Test
	void aNonOpTakesTheItemsAndMaybeIsSentToSpawnAnOpDoesNot(@TempDir Path dir) throws Exception {
		// alice takes the items on her first click; after a refill, with mchest.opopenport, she is
		// sent from 5 64 5 to 0 64 0; bob as an op takes nothing from the full chest.
		String out = run(dir, SET, "join alice", "join bob op", "as bob " + GEN, "click alice 0 64 0", "inv alice", "inv world 0 64 0",
				"mchest fill locs 1", "perm alice mchest.opopenport", "tp alice world 5 64 5", "click alice 0 64 0", "where alice",
				"mchest fill locs 1", "click bob 0 64 0", "inv bob", "inv world 0 64 0");
		assertEquals(ITEMS, reply(out, "inv alice"));
		assertEquals(List.of("", ITEMS), replies(out, "inv world 0 64 0"));
		assertEquals(List.of("", "[alice] alice, you were sent to the spawn."), replies(out, "click alice 0 64 0"));
		assertEquals("alice is at world 0.0 64.0 0.0", reply(out, "where alice"));
		assertEquals("", reply(out, "inv bob"));
		// The open log records whether the player was sent away: false for the first click, true
		// for the second.
		assertEquals(List.of("Player:alice_" + LOC0 + "_Ported:false", "Player:alice_" + LOC0 + "_Ported:true"),
				log(dir).stream().filter(l -> l.contains("_ChestLoc:")).toList());

		Path config = dir.resolve("plugins/MChest/config.yml");
		// With OpOpenTeleport false, the second run's mchest.opopenport holder clicks and stays at
		// 5 64 5.
		Files.writeString(config, Files.readString(config).replace("OpOpenTeleport: true", "OpOpenTeleport: false"));
		// One set of 27 stacks, enough for a whole chest.
		String full = "mchest addis" + " 2:0,64".repeat(27);
		out = run(dir, "join alice", "perm alice mchest.opopenport", "tp alice world 5 64 5", "click alice 0 64 0", "where alice",
				full, "join bob op", "tp bob world 3 64 3", "as bob mchest gen 2 01-00-00", "click alice 3 64 3", "mchest fill locs 2",
				"click alice 3 64 3", "inv world 3 64 3");
		assertEquals("", reply(out, "click alice 0 64 0"));
		assertEquals("alice is at world 5.0 64.0 5.0", reply(out, "where alice"));
		// alice has 7 slots free for the 27 stacks: the other 20 stay in the chest
		assertEquals(String.join("\n", java.util.stream.IntStream.range(7, 27).mapToObj(i -> i + ": 2:0,64").toList()),
				reply(out, "inv world 3 64 3"));
	}

	@Test
	void infoListsChestsSetsAndTheChestLookedAt(@TempDir Path dir) throws Exception {
		String out = run(dir, SET, "join bob op", "as bob " + GEN, "mchest info", "mchest info locs", "mchest info items",
				"look bob 0 64 0", "as bob mchest info see", "look bob 1 64 0", "as bob mchest info see", "mchest info see");
		// "info" without a list name prints its three forms.
		assertEquals("[console] /mchest info locs [page]\n[console] /mchest info items [page]\n[console] /mchest info see", reply(out, "mchest info"));
		assertEquals("[console] Page: 1 of: 1\n[console] 1. \n[console]  ID: 1\n[console]  Period: " + n
				+ "\n[console]  Filled: true\n[console]     Loc: world/0/64/0", reply(out, "mchest info locs"));
		assertEquals("[console] Page: 1 of: 1\n[console] 1. ItemsStacks: 1:0,64 4:2,10 ", reply(out, "mchest info items"));
		// Looking at the chest shows its record with the exact block position; looking at another
		// block reports it is not a magic chest.
		assertEquals(List.of("[bob] INFO: \n[bob]  ID: 1\n[bob]  Period: " + n + "\n[bob]  Filled: true\n[bob]  Loc: world/0.0/64.0/0.0"
				+ "\n[bob]    Items:  1:0,64 4:2,10 ", "[bob] That is not a magic chest."), replies(out, "as bob mchest info see"));
		assertEquals("[console] Only a player can do that.", reply(out, "mchest info see"));
	}

	@Test
	void stopAndStartSwitchTheFilling(@TempDir Path dir) throws Exception {
		// Chest 1 at 0 64 0 uses set 1 and chest 2 at 2 64 0 uses set 2; bob looks at chest 1 for
		// the "see" forms.
		List<String> lines = new ArrayList<>(List.of(SET, "mchest addis 5:3,1", "join alice", "join bob op", "as bob " + GEN,
				"tp bob world 2 64 0", "as bob mchest gen 2 01-00-00", "look bob 0 64 0"));
		// locs N acts on chest N, items N on the chests using set N, all on every chest, and see
		// on the chest bob looks at.
		List<String> steps = List.of("mchest stop locs 1", "mchest stop items 2", "as bob mchest start see", "mchest start items 2",
				"mchest stop locs all", "mchest start locs 2", "mchest start items all", "mchest stop items all", "mchest start locs all",
				"as bob mchest stop see");
		// info locs after each step lets the Filled flags of both chests be traced one step at a
		// time.
		steps.forEach(step -> lines.addAll(List.of(step, "mchest info locs")));
		// Chest 3 does not exist; alice empties both chests before the refill so the refill shows
		// which chests still fill.
		lines.addAll(List.of("mchest stop locs 3", "click alice 0 64 0", "click alice 2 64 0", refill(), "inv world 0 64 0", "inv world 2 64 0"));
		String out = run(dir, lines.toArray(String[]::new));
		for (String step : steps) {
			String to = step.startsWith("as bob") ? "[bob] " : "[console] ";
			assertEquals(to + (step.contains("stop") ? "Filling stopped." : "Filling started."), reply(out, step));
		}
		// Step by step: stop chest 1 gives "false true", stop set 2 then "false false", start
		// bob's chest (1) "true false", and so on to the final stop of chest 1 giving "false
		// true".
		assertEquals(List.of("false true", "false false", "true false", "true true", "false false", "false true", "true true",
				"false false", "true true", "false true"), replies(out, "mchest info locs").stream().map(r -> values(r, "Filled")).toList());
		assertEquals(BAD, reply(out, "mchest stop locs 3"));
		// chest 1 is stopped: not refilled
		assertEquals("", reply(out, "inv world 0 64 0"));
		assertEquals("0: 5:3,1", reply(out, "inv world 2 64 0"));
	}

	@Test
	void fillFillsNow(@TempDir Path dir) throws Exception {
		// Chests 1 and 3 at x 0 and 4 use set 1, chest 2 at x 2 uses set 2.
		List<String> lines = new ArrayList<>(List.of("mchest addis 1:0,64", "mchest addis 4:2,10", "join alice", "join bob op",
				"as bob " + GEN, "tp bob world 2 64 0", "as bob mchest gen 2 01-00-00", "tp bob world 4 64 0", "as bob " + GEN));
		List<String> chests = List.of("world 0 64 0", "world 2 64 0", "world 4 64 0");
		// Each round alice empties all three chests, one fill form runs, then all three are
		// listed, so each reply shows which chests that form filled.
		for (String fill : List.of("mchest fill locs 2", "mchest fill items 1", "mchest stop locs all\nmchest fill items all",
				"mchest fill locs all", "look bob 2 64 0\nas bob mchest fill see")) {
			chests.forEach(c -> lines.add("click alice" + c.substring(5)));
			lines.addAll(List.of(fill.split("\n")));
			chests.forEach(c -> lines.add("inv " + c));
		}
		lines.addAll(List.of("mchest info locs", "mchest fill locs 4"));
		String out = run(dir, lines.toArray(String[]::new));
		String one = "0: 1:0,64", two = "0: 4:2,10";
		// Rounds in order: locs 2 fills only chest 2, items 1 fills chests 1 and 3, items all and
		// locs all fill all three, and see fills only the chest bob looks at.
		assertEquals(List.of("", one, one, one, ""), replies(out, "inv world 0 64 0"));
		assertEquals(List.of(two, "", two, two, two), replies(out, "inv world 2 64 0"));
		assertEquals(List.of("", one, one, one, ""), replies(out, "inv world 4 64 0"));
		assertEquals("[console] Chest filled.", reply(out, "mchest fill locs 2"));
		assertEquals("[bob] Chest filled.", reply(out, "as bob mchest fill see"));
		for (String line : List.of("mchest fill items 1", "mchest fill items all", "mchest fill locs all")) {
			assertEquals("[console] Chests filled.", reply(out, line));
		}
		assertEquals("true true true", values(reply(out, "mchest info locs"), "Filled")); // fill items all starts them
		assertEquals(BAD, reply(out, "mchest fill locs 4"));
	}

	@Test
	void rmvRemovesChestsAndMarksSets(@TempDir Path dir) throws Exception {
		// Chests at x 0 and 6 use set 1, those at x 2 and 4 set 2; set 2 is removed with fill
		// true, set 1 with fill false and empty true.
		String out = run(dir, "mchest addis 1:0,64", "mchest addis 4:2,10", "join alice", "join bob op", "as bob " + GEN,
				"tp bob world 2 64 0", "as bob mchest gen 2 01-00-00", "tp bob world 4 64 0", "as bob mchest gen 2 01-00-00",
				"tp bob world 6 64 0", "as bob " + GEN, "click alice 0 64 0", "mchest rmv locs 1",
				"mchest rmv items 2 true", "mchest rmv items 1 false true", "inv world 2 64 0", "inv world 6 64 0",
				"click alice 2 64 0", refill(), "inv world 0 64 0", "inv world 2 64 0", "inv world 6 64 0",
				"look bob 4 64 0", "as bob mchest rmv see", "mchest info locs");
		assertEquals("[console] Magic chests removed.", reply(out, "mchest rmv locs 1"));
		assertEquals("[console] Item set marked as removed.", reply(out, "mchest rmv items 2 true"));
		assertEquals("[console] Item set marked as removed.", reply(out, "mchest rmv items 1 false true"));
		assertEquals("[bob] Magic chests removed.", reply(out, "as bob mchest rmv see"));
		// set 2: kept filling, not emptied; set 1: emptied, not filled; the removed chest: not refilled
		assertEquals(List.of("0: 4:2,10", "0: 4:2,10"), replies(out, "inv world 2 64 0"));
		// The x 6 chest was emptied by set 1's removal and not refilled.
		assertEquals(List.of("", ""), replies(out, "inv world 6 64 0"));
		assertEquals("", reply(out, "inv world 0 64 0"));
		assertEquals("world/2/64/0 world/6/64/0", values(reply(out, "mchest info locs"), "Loc"));
		// Both records stay in chests.yml marked rmv:true, with fill following each set's removal
		// flag; the set index is zero-based.
		assertEquals(List.of("_ID:1_fill:true_rmv:true_p:" + n, "_ID:0_fill:false_rmv:true_p:" + n),
				file(dir, "chests.yml").lines().map(l -> l.substring(0, l.indexOf("_Loc:"))).toList());

		// A second run on the same files: "all" empties both files instead of marking entries.
		out = run(dir, "mchest rmv locs all", "mchest rmv items all");
		assertEquals("[console] File emptied.", reply(out, "mchest rmv locs all"));
		assertEquals("[console] File emptied.", reply(out, "mchest rmv items all"));
		assertEquals("", file(dir, "chests.yml") + file(dir, "items.yml"));
	}

	@Test
	void portTeleportsToAChest(@TempDir Path dir) throws Exception {
		// bob moves away first so the teleport can be seen; chest 2 does not exist, and the
		// console cannot be teleported.
		String out = run(dir, SET, "join bob op", "as bob " + GEN, "tp bob world 5 64 5", "as bob mchest port 1", "where bob",
				"as bob mchest port 2", "mchest port 1");
		assertEquals("[bob] Teleported to the chest.", reply(out, "as bob mchest port 1"));
		assertEquals("bob is at world 0.0 64.0 0.0", reply(out, "where bob"));
		assertEquals("[bob] Bad argument.", reply(out, "as bob mchest port 2"));
		assertEquals("[console] Only a player can do that.", reply(out, "mchest port 1"));
	}

	@Test
	void saveWritesTheDataAndARestartBringsItBack(@TempDir Path dir) throws Exception {
		// The first run goes on another thread so the files can be watched while its server still
		// runs.
		CompletableFuture<String> first = CompletableFuture.supplyAsync(() -> {
			try {
				// the set added after the pause tells the stop's save from this one
				return run(dir, SET, "join bob op", "as bob " + GEN, "mchest save", "sleep 3000", "mchest addis 9:0,1");
			} catch (Exception e) {
				// supplyAsync takes no checked exception, so it is wrapped here and get rethrows
				// it.
				throw new IllegalStateException(e);
			}
		});
		// Polls until both files hold what the save command writes, or the run ends; the set added
		// after the pause is not in this content.
		while (!first.isDone() && !(read(dir, "items.yml").equals("_1:0,64_4:2,10_e\n") && read(dir, "chests.yml").startsWith("_ID:0_"))) {
			Thread.sleep(50);
		}
		// Had the run ended first, the files could have come only from the save on stop.
		assertFalse(first.isDone(), "save wrote nothing while the server ran");
		assertEquals("[console] MChest data saved.", reply(first.get(), "mchest save"));

		// The second run reads back both sets, including the one saved only at stop, and the chest
		// still fills and refills.
		String out = run(dir, "join alice", "mchest info items", "mchest info locs", "click alice 0 64 0", "inv alice", refill(), "inv world 0 64 0");
		assertEquals("[console] Page: 1 of: 1\n[console] 1. ItemsStacks: 1:0,64 4:2,10 \n[console] 2. ItemsStacks: 9:0,1 ", reply(out, "mchest info items"));
		assertEquals("world/0/64/0", values(reply(out, "mchest info locs"), "Loc"));
		assertEquals(ITEMS, reply(out, "inv alice"));
		assertEquals(ITEMS, reply(out, "inv world 0 64 0"));
	}

	static String read(Path dir, String name) {
		try {
			// Returns "" while the file is missing or being replaced, so the polling loop keeps
			// waiting instead of failing.
			return file(dir, name);
		} catch (Exception e) { // not there yet, or being replaced
			return "";
		}
	}

	@Test
	void specialResidencesRunTheConfiguredCommands(@TempDir Path dir) throws Exception {
		// The sleep gives the residence listeners time to start before the residence lines are
		// typed; carol and bob are the players who hold no mchest node or are op.
		String out = run(dir, "join alice", "join bob op", "join carol", "sleep 500",
				"res enter alice spec1", "res enter alice home", "res enter bob spec1", "tp alice world 7 64 7",
				"res leave alice MySpecial", "res leave alice home", "res leave bob spec1", "kill alice", "kill carol", "kill bob");
		// Entering spec1 prints that alice has mchest.spec and then the special-residence message.
		assertEquals("alice has mchest.spec\n[alice] alice, you entered a special residence.", reply(out, "res enter alice spec1"));
		// Leaving MySpecial is handled as well; alice was moved to 7 64 7 first, and leaving does
		// not move her.
		assertEquals("alice is at world 7.0 64.0 7.0\n[alice] alice, you left the special residence.", reply(out, "res leave alice MySpecial"));
		// Dying inside counts as leaving, after her death moved her to 0 64 0.
		assertEquals("alice is at world 0.0 64.0 0.0\n[alice] alice, you died and left the special residence.", reply(out, "kill alice"));
		// Entering or leaving home, anything bob does and carol's death print nothing.
		for (String line : List.of("res enter alice home", "res enter bob spec1", "res leave alice home", "res leave bob spec1", "kill carol", "kill bob")) {
			assertEquals("", reply(out, line), line);
		}
	}

	@Test
	void eachPermissionCheckLetsOpsAndHoldersThrough(@TempDir Path dir) throws Exception {
		// each needs the permission mchest.<its words>, e.g. mchest.rmv.locs; from "rmv" on also mchest.help.admin
		String[] commands = { "save", "addis 1:0,1", "edit 1 1:0,1", "gen 1 01-00-00", "rmv locs 9", "rmv items 9", "rmv see",
				"info locs", "info items", "info see", "stop locs 9", "stop items 9", "stop see", "start locs 9", "start items 9",
				"start see", "fill locs 9", "fill items 9", "fill see", "port 9" };
		// alice holds every permission but mchest.help.admin, carol only that one, dave all, bob is op
		List<String> lines = new ArrayList<>(List.of("join alice", "join carol", "join dave", "join bob op", "perm carol mchest.help.admin",
				"perm dave mchest.help.admin", "tp dave world 3 64 3", "tp bob world 6 64 6"));
		for (String command : commands) {
			// The node keeps only all-lower-case words: "rmv locs 9" gives mchest.rmv.locs and
			// "gen 1 01-00-00" gives mchest.gen.
			String node = "mchest." + Arrays.stream(command.split(" ")).filter(w -> w.matches("[a-z]+")).collect(Collectors.joining("."));
			lines.addAll(List.of("perm alice " + node, "perm dave " + node));
		}
		for (String command : commands) {
			for (String player : List.of("alice", "carol", "dave", "bob")) {
				lines.add("as " + player + " mchest " + command);
			}
		}
		String out = run(dir, lines.toArray(String[]::new));
		for (int i = 0; i < commands.length; i++) {
			String command = " mchest " + commands[i];
			// alice is refused exactly from index 4, "rmv locs 9", onward, where mchest.help.admin
			// is needed as well.
			assertEquals(i >= 4, reply(out, "as alice" + command).equals(noPermission("alice")), command);
			assertEquals(noPermission("carol"), reply(out, "as carol" + command), command);
			// dave and bob may still get other replies, such as Bad argument; only a permission
			// refusal is ruled out. They stand apart so their gen commands make separate chests.
			assertFalse(reply(out, "as dave" + command).contains("no permission"), command);
			assertFalse(reply(out, "as bob" + command).contains("no permission"), command);
		}
	}

	@Test
	void itemsAndChestsFileLinesAreReadBack(@TempDir Path dir) throws Exception {
		// The middle set is empty; in chests.yml the set indexes 2 and 0 are zero-based, p is the
		// period in minutes, and the first chest is in world_nether.
		String items = "_1:0,64_4:2,10_e\n_e\n_5:3,1_e\n";
		String chests = "_ID:2_fill:true_rmv:false_p:3_Loc:Location{world=World{name=world_nether},x=-4.0,y=70.0,z=9.0,pitch=0.0,yaw=0.0}\n"
				+ "_ID:0_fill:false_rmv:true_p:5_Loc:Location{world=World{name=world},x=1.0,y=64.0,z=2.0,pitch=0.0,yaw=0.0}\n";
		Files.createDirectories(dir.resolve("plugins/MChest"));
		Files.writeString(dir.resolve("plugins/MChest/items.yml"), "# comment lines are skipped\n" + items);
		Files.writeString(dir.resolve("plugins/MChest/chests.yml"), chests);
		// The block at the first chest's position is set before the wait; 3600 ticks are p:3
		// minutes × 1200, so that chest, filling, gets its third set, 5:3,1.
		String out = run(dir, "setblock world_nether -4 70 9 54", "mchest info items", "mchest info locs", "wait 3600", "inv world_nether -4 70 9");
		assertEquals("[console] Page: 1 of: 1\n[console] 1. ItemsStacks: 1:0,64 4:2,10 \n[console] 2. ItemsStacks: \n[console] 3. ItemsStacks: 5:3,1 ",
				reply(out, "mchest info items"));
		String locs = reply(out, "mchest info locs");
		// info shows the indexes one-based: 2 and 0 become 3 and 1.
		assertEquals("3 1", values(locs, "ID"));
		assertEquals("3 5", values(locs, "Period"));
		assertEquals("true false", values(locs, "Filled"));
		assertEquals("world_nether/-4/70/9 world/1/64/2", values(locs, "Loc"));
		assertEquals("0: 5:3,1", reply(out, "inv world_nether -4 70 9"));
		// The save on stop writes the items back without the comment line.
		assertEquals(items, file(dir, "items.yml"));
		assertEquals(chests, file(dir, "chests.yml"));
	}

	@Test
	void aFileThatFailsToLoadDisablesMChestAndIsNotWrittenOver(@TempDir Path dir) throws Exception {
		// "x" is not a number, so the second set cannot be read.
		String items = "_1:0,64_e\n_1:x,64_e\n";
		String chests = "_ID:0_fill:true_rmv:false_p:3_Loc:Location{world=World{name=world},x=1.0,y=64.0,z=2.0,pitch=0.0,yaw=0.0}\n";
		Path folder = Files.createDirectories(dir.resolve("plugins/MChest"));
		Files.writeString(folder.resolve("items.yml"), items);
		Files.writeString(folder.resolve("chests.yml"), chests);
		// ServerRun.run is called directly because a disabled plug-in prints no save on stop;
		// mchest is unknown, and waiting past the 6000-tick save interval shows that nothing was
		// written.
		assertTrue(ServerRun.run(dir, "mchest help", "wait 6100").contains("Unknown command: mchest help"));
		assertEquals(items + chests, file(dir, "items.yml") + file(dir, "chests.yml"));

		items = "_1:0,64_e\n";
		Files.writeString(folder.resolve("items.yml"), items);
		// Now the items load but config.yml is not valid YAML, which also disables the plug-in.
		Files.writeString(folder.resolve("config.yml"), "Config:\n  Repeat: [6000\n");
		assertTrue(ServerRun.run(dir, "mchest help", "wait 6100").contains("Unknown command: mchest help"));
		assertEquals(items + chests, file(dir, "items.yml") + file(dir, "chests.yml"));
	}

	@Test
	void onlyTheChestBlockItselfIsMagic(@TempDir Path dir) throws Exception {
		// A chest is placed at the block holding bob's position, floored: -2.5 gives -3 and -1.5
		// gives -2, with 3.7 giving 3; the first two records are removed again.
		String out = run(dir, "mchest addis 1:0,64", "join alice", "join bob op",
				"tp bob world_nether -2.5 64 3.7", "as bob " + GEN, "tp bob world -1.5 64 3.7", "as bob " + GEN,
				"mchest rmv locs all", // world_nether -3 64 3 and world -2 64 3 stay filled chests, but not magic ones
				"tp bob world -2.5 64 3.7", "as bob " + GEN, // the magic chest: world -3 64 3
				"click alice -2 64 3", "tp alice world_nether 0 64 0", "click alice -3 64 3", "inv alice",
				"tp alice world 0 64 0", "click alice -3 64 3", "inv alice", "inv world -2 64 3", "inv world_nether -3 64 3");
		// Clicks on world -2 64 3 and on world_nether -3 64 3 give nothing; only world -3 64 3
		// does.
		assertEquals(List.of("", "0: 1:0,64"), replies(out, "inv alice"));
		assertEquals("0: 1:0,64", reply(out, "inv world -2 64 3"));
		assertEquals("0: 1:0,64", reply(out, "inv world_nether -3 64 3"));
	}

	@Test
	void pagesHoldFourChestsOrNineSets(@TempDir Path dir) throws Exception {
		// Ten sets, and five chests two blocks apart, with info locs typed before each gen.
		List<String> lines = new ArrayList<>(List.of("join bob op"));
		for (int i = 1; i <= 10; i++) {
			lines.add("mchest addis " + i + ":0,1");
		}
		for (int x = 0; x <= 8; x += 2) {
			lines.addAll(List.of("mchest info locs", "tp bob world " + x + " 64 0", "as bob " + GEN));
		}
		lines.addAll(List.of("mchest info locs 2", "mchest info locs 3", "mchest info locs 0", "mchest info items 2", "mchest info items 3", "mchest info items 0"));
		String out = run(dir, lines.toArray(String[]::new));
		// The fifth info locs comes after four gens and fits on one page.
		assertEquals("Page: 1 of: 1 1 2 3 4", pages(replies(out, "mchest info locs").get(4))); // four chests
		assertEquals("Page: 2 of: 2 5", pages(reply(out, "mchest info locs 2")));
		assertEquals("Page: 1 of: 2 1 2 3 4", pages(reply(out, "mchest info locs 3"))); // past the last page: the first
		assertEquals("Page: 2 of: 2 10", pages(reply(out, "mchest info items 2")));
		assertEquals("Page: 1 of: 2 1 2 3 4 5 6 7 8 9", pages(reply(out, "mchest info items 3")));
		// Page 0 is rejected rather than read as page 1.
		assertEquals(BAD, reply(out, "mchest info locs 0"));
		assertEquals(BAD, reply(out, "mchest info items 0"));
	}

	/** The page line and the numbers of the entries shown. */
	static String pages(String reply) {
		// substring(10) drops "[console] "; only the page line and the numbered entries are kept,
		// each entry cut down to its number.
		return reply.lines().map(l -> l.substring(10)).filter(l -> l.matches("Page.*|\\d+\\..*"))
				.map(l -> l.replaceAll("^(\\d+)\\..*", "$1")).collect(Collectors.joining(" "));
	}

	@Test
	void rmvUnusedAndItemNumbersGoByTheRightList(@TempDir Path dir) throws Exception {
		// Chests 1 to 5 stand at x 0, 2, 4, 6 and 8.
		List<String> lines = new ArrayList<>(List.of("mchest addis 1:0,64", "mchest addis 4:2,10", "join bob op"));
		for (int x = 0; x <= 8; x += 2) { // chests 1 to 5; chest 4 gets set 2
			// Only the chest at x 6 uses set 2.
			lines.addAll(List.of("tp bob world " + x + " 64 0", "as bob mchest gen " + (x == 6 ? 2 : 1) + " 01-00-00"));
		}
		String rmv = "mchest rmv locs unused ";
		// badblock follows the block changes at x 2 and 4 and removes only the x 2 chest; after
		// all sets are removed one set is added again, so badid removes the x 6 chest, whose set
		// is gone; filled removes the x 8 chest, stopped earlier.
		lines.addAll(List.of("setblock world 2 64 0 0", "setblock world 4 64 0 61", "mchest stop locs 5",
				rmv + "badblock", "mchest info locs", "mchest rmv items all", "mchest fill locs all", "mchest addis 1:0,64",
				rmv + "badid", "mchest info locs", rmv + "filled", "mchest info locs", refill(),
				"mchest stop items 2", "mchest start items 2", "mchest addis 5:0,1", "mchest addis 6:0,1", "mchest stop items 3", "mchest start items 3"));
		String out = run(dir, lines.toArray(String[]::new));
		assertEquals("[console] Chests filled.", reply(out, "mchest fill locs all")); // none has a set left
		for (String kind : List.of("badblock", "badid", "filled")) {
			assertEquals("[console] Magic chests removed.", reply(out, rmv + kind));
		}
		assertEquals(List.of("world/0/64/0 world/4/64/0 world/6/64/0 world/8/64/0", "world/0/64/0 world/4/64/0 world/8/64/0",
				"world/0/64/0 world/4/64/0"), replies(out, "mchest info locs").stream().map(r -> values(r, "Loc")).toList());
		// the removed chests' refill tasks are gone: no failed task, nothing logged for them
		assertFalse(reply(out, refill()).contains("failed"), out);
		// Only the chests at x 0 and 4 were logged as filled.
		assertEquals(List.of("0.0", "4.0"), log(dir).stream().filter(l -> l.startsWith("Filled:"))
				.map(l -> l.replaceAll(".*,x=(.*),y=.*", "$1")).distinct().sorted().toList());
		// one set and two chests, then three sets
		assertEquals(BAD, reply(out, "mchest stop items 2"));
		assertEquals(BAD, reply(out, "mchest start items 2"));
		assertEquals("[console] Filling stopped.", reply(out, "mchest stop items 3"));
		assertEquals("[console] Filling started.", reply(out, "mchest start items 3"));
	}
}
