/*
 * Drives MagicCheckPoint from the outside through ServerRun.run: each test builds console lines,
 * run puts the same three joins in front, and the combined output is searched for exact runs of
 * whole lines with assertShows. After a run returns, data reads the plug-in's files under the
 * test's temporary directory, so file checks see what the save on stop left. Tests about a restart
 * call run twice on the same directory, so the second start loads the files the first one wrote.
 * Timed checkpoints are checked against real waits through PAST_TIMER, not against a simulated
 * clock.
 */
package me.prirozo.bukkit.magiccheckpoint;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ServerRun;

/**
 * Runs MagicCheckPoint in the stand-in server as a user does: console lines in, printed lines out.
 * Every run starts with alice (given the nodes a test needs), bob (an op) and carol (no
 * permission) joining at world 0 64 0.
 */
class MagicCheckPointTest {

    /**
     * The reply a player gets when a permission check turns them down; carol holds no node unless
     * a test grants one, so most refusals are matched against this exact line.
     */
    private static final String CAROL_REFUSED = "[carol] carol, you have no permission for that.";
    /**
     * Waits until a cp:1 timer (1 s from the click) has run out. The lines are typed at once while
     * the server may still be starting, so this leaves it 1.5 s to start.
     */
    private static final String PAST_TIMER = "sleep 2500";

    /**
     * A fresh directory for each test; the plug-in's "./plugins/MagicCheckPoint" files end up
     * under it, which is where data reads them from.
     */
    @TempDir
    Path dir;

    /**
     * All lines go into one server run, so the state built by earlier lines, such as signs and
     * checkpoints, is still there for later ones.
     */
    private String run(List<String> lines) throws Exception {
        List<String> all = new ArrayList<>(List.of("join alice", "join bob op", "join carol"));
        all.addAll(lines);
        // Windows line endings become "\n" because assertShows joins the expected lines with "\n"
        // and would otherwise never match.
        return ServerRun.run(dir, all.toArray(new String[0])).replace("\r\n", "\n");
    }

    private String run(String... lines) throws Exception {
        return run(List.of(lines));
    }

    /** The lines are printed one right after the other, each as a whole line. */
    private static void assertShows(String out, String... lines) {
        // Putting a newline before and after the block, and one before the output, makes each
        // expected line match a whole output line: for {"a","b"} the block is "\na\nb\n", so an
        // output line "xa" or "bc" cannot satisfy it.
        String block = "\n" + String.join("\n", lines) + "\n";
        // The failure message is given as a supplier, so the long output is only joined into a
        // string when the assertion fails.
        assertTrue(("\n" + out).contains(block), () -> "expected:" + block + "in:\n" + out);
    }

    /**
     * Files.readString throws if the file is missing, so a test that reads a file also asserts
     * that it exists.
     */
    private String data(String file) throws Exception {
        return Files.readString(dir.resolve("plugins/MagicCheckPoint/" + file));
    }

    // Each command, sign and event of the plug-in

    @Test
    void startCreatesTheFilesAndSavesPeriodicallyAndOnStop() throws Exception {
        // The 3000 ms wait lets the periodic save run between the two signs, so the first sign
        // reaches disk before the second is typed; the next assertion shows the save message
        // printed during that wait.
        String out = run("sign bob 1 64 1 cp|||", "wait 3000", "sign bob 2 64 2 cp|||");

        assertShows(out, "> wait 3000", "Checkpoints saved.", "> sign bob 2 64 2 cp|||");
        // config.yml must match the bundled resource byte for byte, so the plug-in wrote the
        // default config unchanged.
        try (InputStream config = getClass().getResourceAsStream("/config.yml")) {
            assertEquals(new String(config.readAllBytes(), UTF_8), data("config.yml"));
        }
        // names.txt is empty but present: no player clicked a sign, yet it was created on start.
        assertEquals("", data("names.txt"));
        // the periodic save wrote the first sign; the save on stop kept that file as _old
        assertTrue(data("locs.txt_old").contains("x=1.0,y=64.0,z=1.0"));
        assertFalse(data("locs.txt_old").contains("x=2.0"));
        // The current locs.txt comes from the save on stop and so holds both signs.
        assertTrue(data("locs.txt").contains("x=1.0,y=64.0,z=1.0"));
        assertTrue(data("locs.txt").contains("x=2.0,y=64.0,z=2.0"));
    }

    @Test
    void writingASignRegistersItForAnOpOrACreateHolder() throws Exception {
        // Each shape here is accepted as a checkpoint sign: a timed cp, a go with coordinates, a
        // cp with a world marker and coordinates, and a timed cp with a world marker and
        // coordinates.
        List<String> signs = List.of("sign alice 2 64 2 cp:5|||", "sign alice 3 64 3 go|x:1|y:2|z:3",
                "sign alice 4 64 4 cp w:1|x:1|y:2|z:3", "sign alice 5 64 5 cp:5 w:2|x:1|y:2|z:3");
        // carol is given checkpoint.active.cp to show that being allowed to use cp signs does not
        // let her write them.
        List<String> lines = new ArrayList<>(List.of("perm alice checkpoint.create",
                "perm carol checkpoint.active.cp", "sign bob 1 64 1 cp|||"));
        lines.addAll(signs);
        // carol's sign is refused, so her click on it prints nothing and the list below holds only
        // the five registered signs; "where carol" marks where that list ends.
        lines.addAll(List.of("sign carol 6 64 6 cp|||", "click carol 6 64 6", "checkpoint info locs", "where carol"));
        String out = run(lines);

        // bob is an op and holds no node, yet his sign is registered.
        assertShows(out, "> sign bob 1 64 1 cp|||", "[bob] bob, checkpoint sign created.");
        for (String sign : signs) {
            assertShows(out, "> " + sign, "[alice] alice, checkpoint sign created.");
        }
        assertShows(out, "> sign carol 6 64 6 cp|||", CAROL_REFUSED, "> click carol 6 64 6",
                "> checkpoint info locs", "[console] Page: 1 of: 1", "[console] 1. world/1/64/1",
                "[console] 2. world/2/64/2", "[console] 3. world/3/64/3", "[console] 4. world/4/64/4",
                "[console] 5. world/5/64/5", "> where carol");
    }

    @Test
    void rightClickOnCpSetsTheCheckpoint() throws Exception {
        // alice clicks the same sign twice, the second time after moving; carol lacks
        // checkpoint.active.cp in this test and is refused.
        String out = run("perm alice checkpoint.active.cp", "sign bob 1 64 1 cp|||", "click alice 1 64 1",
                "tp alice world 20 70 20", "click alice 1 64 1", "click carol 1 64 1", "checkpoint info names",
                "where alice");

        // The first click sets the checkpoint where alice stood, not at the sign.
        assertShows(out, "> click alice 1 64 1", "[alice] alice, checkpoint set.", "> tp alice world 20 70 20");
        // The list holds a single alice entry at 20/70/20: the second click replaced the first
        // checkpoint rather than adding one, and "where" shows that setting it did not move her.
        assertShows(out, "> click alice 1 64 1", "[alice] alice, checkpoint set.", "> click carol 1 64 1",
                CAROL_REFUSED, "> checkpoint info names", "[console] Page: 1 of: 1",
                "[console] 1. alice  world/20/70/20", "> where alice", "alice is at world 20.0 70.0 20.0");
    }

    @Test
    void rightClickOnTimedCpSetsACheckpointThatRunsOut() throws Exception {
        // cp:1 makes a checkpoint that lasts 1 s. Within that second alice's cp takes her back to
        // 0 64 0, where she clicked; the run-out notice then arrives by itself, and after
        // PAST_TIMER cp only reports that the time ran out and leaves her at 30 70 30.
        String out = run("perm alice checkpoint.active.cpdelay", "perm alice checkpoint.port",
                "sign bob 1 64 1 cp:1|||", "click carol 1 64 1", "click alice 1 64 1", "tp alice world 20 70 20",
                "as alice cp", "where alice", PAST_TIMER, "tp alice world 30 70 30", "as alice cp", "where alice");

        // carol lacks checkpoint.active.cpdelay, so the timed sign refuses her while alice's click
        // succeeds.
        assertShows(out, "> click carol 1 64 1", CAROL_REFUSED, "> click alice 1 64 1",
                "[alice] alice, timed checkpoint set.", "> tp alice world 20 70 20",
                "alice is at world 20.0 70.0 20.0", "> as alice cp",
                "[alice] alice, you were teleported to your checkpoint.", "> where alice",
                "alice is at world 0.0 64.0 0.0", "[alice] alice, your checkpoint time has run out.",
                "> tp alice world 30 70 30", "alice is at world 30.0 70.0 30.0", "> as alice cp",
                "[alice] alice, the time for your checkpoint has run out.", "> where alice",
                "alice is at world 30.0 70.0 30.0");
    }

    @Test
    void rightClickOnATeleportSignTeleportsUnlessAllZero() throws Exception {
        // Sign 1 names a real target; sign 2 has all three coordinates at zero.
        String out = run("perm alice checkpoint.active.port", "sign bob 1 64 1 go|x:10|y:70|z:-10",
                "sign bob 2 64 2 go|x:0|y:0|z:0", "click carol 1 64 1", "click alice 2 64 2", "where alice",
                "click alice 1 64 1", "where alice");

        // The click on the all-zero sign is followed directly by the next typed line, so it
        // printed nothing and alice stayed at 0 64 0; the other sign moves her to its x, y and z.
        assertShows(out, "> click carol 1 64 1", CAROL_REFUSED, "> click alice 2 64 2", "> where alice",
                "alice is at world 0.0 64.0 0.0", "> click alice 1 64 1", "[alice] alice, you were teleported.",
                "> where alice", "alice is at world 10.0 70.0 -10.0");
    }

    @Test
    void rightClickOnCpWithCoordinatesTeleportsAndSetsTheCheckpointThere() throws Exception {
        // The plain sign teleports within world; the w:1 sign and the upper-case W:2 sign send
        // alice to world_nether and world_the_end.
        String out = run("perm alice checkpoint.active.cpport", "perm alice checkpoint.port",
                "sign bob 1 64 1 cp|x:10|y:70|z:10", "sign bob 2 64 2 cp w:1|x:5|y:80|z:-5", "click carol 2 64 2",
                "click alice 1 64 1", "where alice", "click alice 2 64 2", "where alice", "tp alice world 0 64 0",
                "as alice cp", "where alice", "tp alice world 0 64 0", "sign bob 3 64 3 CP W:2|x:6|y:80|z:-6",
                "click alice 3 64 3", "where alice");

        // Each such click both teleports and sets the checkpoint at the target, including its
        // world.
        assertShows(out, "> click carol 2 64 2", CAROL_REFUSED, "> click alice 1 64 1",
                "[alice] alice, you were teleported and your checkpoint was set.", "> where alice",
                "alice is at world 10.0 70.0 10.0", "> click alice 2 64 2",
                "[alice] alice, you were teleported and your checkpoint was set.", "> where alice",
                "alice is at world_nether 5.0 80.0 -5.0");
        // Back in world at 0 64 0, cp returns alice to world_nether, so the stored checkpoint
        // keeps the world as well as the coordinates.
        assertShows(out, "> as alice cp", "[alice] alice, you were teleported to your checkpoint.",
                "> where alice", "alice is at world_nether 5.0 80.0 -5.0");
        // the world marker counts in upper case too
        assertShows(out, "> click alice 3 64 3", "[alice] alice, you were teleported and your checkpoint was set.",
                "> where alice", "alice is at world_the_end 6.0 80.0 -6.0");
    }

    @Test
    void rightClickOnTimedCpWithCoordinatesTeleportsAndSetsATimedCheckpoint() throws Exception {
        // alice gets the nodes while bob uses the signs as an op; the second and third signs use
        // w:2 and W:1 to pick world_the_end and world_nether.
        String out = run("perm alice checkpoint.active.cpportdelay", "perm alice checkpoint.port",
                "sign bob 1 64 1 cp:1|x:10|y:70|z:10", "sign bob 2 64 2 cp:1 w:2|x:-5|y:60|z:5",
                "click carol 1 64 1", "click alice 1 64 1", "where alice", "click bob 2 64 2", "where bob",
                "tp bob world 0 64 0", "as bob cp", "where bob", PAST_TIMER, "as alice cp", "as bob cp",
                "tp alice world_the_end 0 64 0", "sign bob 3 64 3 CP:1 W:1|x:4|y:50|z:4", "click alice 3 64 3",
                "where alice");

        // Both clicks teleport at once; bob lands in world_the_end from the w:2 marker.
        assertShows(out, "> click carol 1 64 1", CAROL_REFUSED, "> click alice 1 64 1",
                "[alice] alice, you were teleported and your timed checkpoint was set.", "> where alice",
                "alice is at world 10.0 70.0 10.0", "> click bob 2 64 2",
                "[bob] bob, you were teleported and your timed checkpoint was set.", "> where bob",
                "bob is at world_the_end -5.0 60.0 5.0");
        // Within the second, bob's cp takes him from world 0 64 0 back to his timed checkpoint in
        // world_the_end.
        assertShows(out, "> as bob cp", "[bob] bob, you were teleported to your checkpoint.", "> where bob",
                "bob is at world_the_end -5.0 60.0 5.0");
        // After PAST_TIMER both timed checkpoints have run out, for the op as for the node holder.
        assertShows(out, "> as alice cp", "[alice] alice, the time for your checkpoint has run out.",
                "> as bob cp", "[bob] bob, the time for your checkpoint has run out.");
        // the world marker counts in upper case too
        assertShows(out, "> click alice 3 64 3",
                "[alice] alice, you were teleported and your timed checkpoint was set.", "> where alice",
                "alice is at world_nether 4.0 50.0 4.0");
    }

    @Test
    void breakingARegisteredSignNeedsTheDestroyPermission() throws Exception {
        // alice needs checkpoint.destroy to break a sign, while bob breaks one as an op; carol,
        // with neither, is refused.
        String out = run("perm alice checkpoint.active.cp", "perm alice checkpoint.destroy",
                "sign bob 1 64 1 cp|||", "sign bob 2 64 2 cp|||", "break carol 1 64 1", "click alice 1 64 1",
                "break alice 1 64 1", "break bob 2 64 2", "checkpoint info locs", "where alice");

        // The list shows only its page line, so both breaks removed the signs; alice's checkpoint
        // set before the break is not what is checked here.
        assertShows(out, "> break carol 1 64 1", CAROL_REFUSED, "> click alice 1 64 1",
                "[alice] alice, checkpoint set.", "> break alice 1 64 1", "[alice] alice, checkpoint sign removed.",
                "> break bob 2 64 2", "[bob] bob, checkpoint sign removed.", "> checkpoint info locs",
                "[console] Page: 1 of: 1", "> where alice");
    }

    @Test
    void cpTeleportsToTheCheckpoint() throws Exception {
        // carol holds checkpoint.active.cp but not checkpoint.port, so she can set a checkpoint
        // and still cannot use cp; the console, which is no player, is refused by cp.
        String out = run("perm alice checkpoint.active.cp", "perm alice checkpoint.port",
                "perm carol checkpoint.active.cp", "sign bob 1 64 1 cp|||", "click alice 1 64 1", "click carol 1 64 1",
                "tp alice world 30 70 30", "as alice cp", "where alice", "as carol cp", "cp", "as carol cp help",
                "as bob cp help");

        // The help for cp shows only the cp line to carol and every command to bob the op.
        assertShows(out, "> as alice cp", "[alice] alice, you were teleported to your checkpoint.",
                "> where alice", "alice is at world 0.0 64.0 0.0", "> as carol cp", CAROL_REFUSED, "> cp",
                "[console] Only a player can do that.", "> as carol cp help", "[carol] Help:",
                "[carol] /cp - teleports you to your checkpoint.",
                "[carol] You have no permission for the other commands.", "> as bob cp help", "[bob] Help:",
                "[bob] /cp - teleports you to your checkpoint.",
                "[bob] /checkpoint del <locs|names> - deletes the signs or the checkpoints.",
                "[bob] /checkpoint info <locs|names> [page] - lists the signs or the checkpoints.",
                "[bob] /checkpoint save - saves the signs and the checkpoints.");
    }

    @Test
    void checkpointHelpAndTooFewArguments() throws Exception {
        // alice gets checkpoint.help and sees every command; carol sees the cp line only, and
        // "checkpoint" without arguments prints the short usage.
        String out = run("perm alice checkpoint.help", "as alice checkpoint help", "as carol checkpoint help",
                "as carol checkpoint");

        assertShows(out, "> as alice checkpoint help", "[alice] Help:",
                "[alice] /cp - teleports you to your checkpoint.",
                "[alice] /checkpoint del <locs|names> - deletes the signs or the checkpoints.",
                "[alice] /checkpoint info <locs|names> [page] - lists the signs or the checkpoints.",
                "[alice] /checkpoint save - saves the signs and the checkpoints.", "> as carol checkpoint help",
                "[carol] Help:", "[carol] /cp - teleports you to your checkpoint.",
                "[carol] You have no permission for the other commands.", "> as carol checkpoint",
                "[carol] Too few arguments.",
                "[carol] /checkpoint help|info <locs|names> [page]|del <locs|names>|save");
    }

    @Test
    void checkpointInfoListsTheSignsAndTheCheckpoints() throws Exception {
        // bob moves to world_nether before placing sign 2 and clicks it there, so both the sign
        // and his checkpoint record the world he stood in.
        String out = run("perm alice checkpoint.info.locs", "perm alice checkpoint.info.names",
                "sign bob 1 64 1 cp|||", "tp bob world_nether 5 70 -5", "sign bob 2 64 2 cp|||", "click bob 2 64 2",
                "as alice checkpoint info locs", "as alice checkpoint info names 1", "as carol checkpoint info locs",
                "as carol checkpoint info names");

        // An explicit page argument of 1 gives the same page as none; without the info nodes carol
        // is refused for either list.
        assertShows(out, "> as alice checkpoint info locs", "[alice] Page: 1 of: 1", "[alice] 1. world/1/64/1",
                "[alice] 2. world_nether/2/64/2", "> as alice checkpoint info names 1", "[alice] Page: 1 of: 1",
                "[alice] 1. bob  world_nether/5/70/-5", "> as carol checkpoint info locs", CAROL_REFUSED,
                "> as carol checkpoint info names", CAROL_REFUSED);
    }

    @Test
    void checkpointDelEmptiesTheFileAndTheList() throws Exception {
        // Each del is typed twice so the second reports the missing file; clicking sign 1
        // afterwards shows the sign is gone from memory too, and the later save shows the files
        // can be written anew.
        String out = run("perm alice checkpoint.del.locs", "perm alice checkpoint.del.names",
                "perm alice checkpoint.active.cp", "sign bob 1 64 1 cp|||", "click alice 1 64 1",
                "as carol checkpoint del locs", "as carol checkpoint del names", "as alice checkpoint del locs",
                "as alice checkpoint del names", "as alice checkpoint del locs", "as alice checkpoint del names",
                "click alice 1 64 1", "checkpoint info locs", "checkpoint info names", "where alice",
                "perm alice checkpoint.save", "sign bob 2 64 2 cp|||", "click alice 2 64 2", "as alice checkpoint save");

        // The click on sign 1 after del prints nothing and both lists are empty, so del cleared
        // the in-memory lists as well as the files.
        assertShows(out, "> as carol checkpoint del locs", CAROL_REFUSED, "> as carol checkpoint del names",
                CAROL_REFUSED, "> as alice checkpoint del locs", "[alice] File deleted.",
                "> as alice checkpoint del names", "[alice] File deleted.", "> as alice checkpoint del locs",
                "[alice] The file does not exist.", "> as alice checkpoint del names",
                "[alice] The file does not exist.", "> click alice 1 64 1", "> checkpoint info locs",
                "[console] Page: 1 of: 1", "> checkpoint info names", "[console] Page: 1 of: 1", "> where alice");
        // with the files deleted, a save writes them anew
        assertShows(out, "> as alice checkpoint save", "[alice] Checkpoints saved.");
        // The save after del wrote locs.txt again, with the sign placed after the del.
        assertTrue(data("locs.txt").contains("x=2.0,y=64.0,z=2.0"));
        // A names.txt line stores the player right after "PlayerName:", followed by "PlayerLoc:".
        assertTrue(data("names.txt").contains("PlayerName:alicePlayerLoc:"));
    }

    @Test
    void checkpointSaveWritesTheFilesAndSignsAndCheckpointsWorkAfterARestart() throws Exception {
        // Sign 3 comes after the save command, so on disk it appears only through the save on
        // stop; that is how the two saves are told apart below.
        String first = run("perm alice checkpoint.active.cp", "perm alice checkpoint.save", "sign bob 1 64 1 cp|||",
                "sign bob 2 64 2 go|x:10|y:70|z:10", "tp alice world 20 70 20", "click alice 1 64 1",
                "as carol checkpoint save", "as alice checkpoint save", "sign bob 3 64 3 cp|||");

        assertShows(first, "> as carol checkpoint save", CAROL_REFUSED, "> as alice checkpoint save",
                "[alice] Checkpoints saved.");
        // the save command wrote the files; the save on stop kept them as _old
        String locs = data("locs.txt_old");
        // locs.txt_old is the file the save command wrote, kept by the save on stop.
        assertTrue(locs.contains("x=1.0,y=64.0,z=1.0") && locs.contains("x=2.0,y=64.0,z=2.0"), locs);
        assertFalse(locs.contains("x=3.0"), locs);
        assertTrue(data("names.txt_old").contains("PlayerName:alicePlayerLoc:"));

        // The second run starts from the files alone: cp, the go sign and sign 3 all work without
        // being set up again.
        String second = run("perm alice checkpoint.active.cp", "perm alice checkpoint.active.port",
                "perm alice checkpoint.port", "as alice cp", "where alice", "click alice 2 64 2", "where alice",
                "click alice 3 64 3");

        // Sign 3 was written only by the save on stop, and it still sets a checkpoint after the
        // restart.
        assertShows(second, "> as alice cp", "[alice] alice, you were teleported to your checkpoint.",
                "> where alice", "alice is at world 20.0 70.0 20.0", "> click alice 2 64 2",
                "[alice] alice, you were teleported.", "> where alice", "alice is at world 10.0 70.0 10.0",
                "> click alice 3 64 3", "[alice] alice, checkpoint set.");
    }

    // The rules behind them

    @Test
    void signLinePatternsChooseTheBranch() throws Exception {
        // bob moves to world_nether before sign 5, so that go sign lives there and alice has to
        // follow to use it; its "+70" shows a leading plus is accepted, while sign 3's 1.5 keeps a
        // go sign from being registered.
        String out = run("perm alice checkpoint.active.cp", "perm alice checkpoint.active.port",
                "sign bob 1 64 1 CP|||", "sign bob 2 64 2 hello|||", "sign bob 3 64 3 go|x:1.5|y:70|z:10",
                "sign bob 4 64 4 cp w:1|||", "tp bob world_nether 0 64 0", "sign bob 5 64 5 go|x:-5|y:+70|z:5",
                "tp alice world_nether 0 64 0", "click alice 5 64 5", "where alice", "checkpoint info names",
                "tp alice world 0 64 0", "click alice 1 64 1", "where alice", "checkpoint info locs",
                "checkpoint info names");

        // only "cp", "cp:N" or whole-number x:/y:/z: lines make a checkpoint sign
        assertShows(out, "> sign bob 2 64 2 hello|||", "> sign bob 3 64 3 go|x:1.5|y:70|z:10",
                "> sign bob 4 64 4 cp w:1|||", "> tp bob world_nether 0 64 0");
        // a teleport sign keeps the player's world and sets no checkpoint
        assertShows(out, "> click alice 5 64 5", "[alice] alice, you were teleported.", "> where alice",
                "alice is at world_nether -5.0 70.0 5.0", "> checkpoint info names", "[console] Page: 1 of: 1",
                "> tp alice world 0 64 0");
        // a cp sign, in any case, sets the checkpoint and does not teleport
        assertShows(out, "> click alice 1 64 1", "[alice] alice, checkpoint set.", "> where alice",
                "alice is at world 0.0 64.0 0.0", "> checkpoint info locs", "[console] Page: 1 of: 1",
                "[console] 1. world/1/64/1", "[console] 2. world_nether/5/64/5", "> checkpoint info names",
                "[console] Page: 1 of: 1", "[console] 1. alice  world/0/64/0");
    }

    @Test
    void signsAndCheckpointsButNotTimedOnesSurviveARestart() throws Exception {
        // Both signs are placed in world_nether; alice sets a plain checkpoint at fractional
        // coordinates and bob sets a timed one lasting 100, and this first run ends with the save
        // on stop.
        run("perm alice checkpoint.active.cp", "tp bob world_nether 0 64 0", "sign bob 1 64 1 cp|||",
                "sign bob 2 64 2 cp:100|||", "tp alice world_nether -7.5 80 12.25", "click alice 1 64 1",
                "click bob 2 64 2");

        // bob's timed checkpoint was not saved, while alice's is read back below.
        assertFalse(data("names.txt").contains("bob"));
        String out = run("perm alice checkpoint.port", "checkpoint info locs", "checkpoint info names",
                "as alice cp", "where alice");

        // The list shows -7.5 and 12.25 as -7 and 12, cut toward zero, yet cp restores the exact
        // position, so the file keeps the full values.
        assertShows(out, "> checkpoint info locs", "[console] Page: 1 of: 1", "[console] 1. world_nether/1/64/1",
                "[console] 2. world_nether/2/64/2", "> checkpoint info names", "[console] Page: 1 of: 1",
                "[console] 1. alice  world_nether/-7/80/12", "> as alice cp",
                "[alice] alice, you were teleported to your checkpoint.", "> where alice",
                "alice is at world_nether -7.5 80.0 12.25");
    }

    @Test
    void pagesHold18LinesAndAPagePastTheEndShowsPage1() throws Exception {
        // 19 op players each place a sign at x = i and click it where they joined, giving 19 signs
        // and 19 checkpoints, one more than a page holds.
        List<String> lines = new ArrayList<>();
        for (int i = 1; i <= 19; i++) {
            lines.addAll(List.of("join p" + i + " op", "sign p" + i + " " + i + " 64 0 cp|||",
                    "click p" + i + " " + i + " 64 0"));
        }
        // Page 3 of both lists lies past the last page and is expected to show page 1.
        lines.addAll(List.of("checkpoint info locs", "checkpoint info locs 2", "checkpoint info locs 3",
                "checkpoint info names 2", "checkpoint info names 3", "where bob"));
        String out = run(lines);

        // Page 1 holds entries 1 to 18, and its header counts 2 pages for 19 entries.
        List<String> locs = new ArrayList<>(List.of("[console] Page: 1 of: 2"));
        List<String> names = new ArrayList<>(List.of("[console] Page: 1 of: 2"));
        for (int i = 1; i <= 18; i++) {
            locs.add("[console] " + i + ". world/" + i + "/64/0");
            names.add("[console] " + i + ". p" + i + "  world/0/64/0");
        }
        // The locs page 1 block is reused for the page-3 request, since both must print the same
        // lines.
        String page1Locs = String.join("\n", locs);
        // Page 2 starts its numbering at 19, so the numbers continue across pages instead of
        // restarting.
        assertShows(out, "> checkpoint info locs", page1Locs, "> checkpoint info locs 2", "[console] Page: 2 of: 2",
                "[console] 19. world/19/64/0", "> checkpoint info locs 3", page1Locs, "> checkpoint info names 2",
                "[console] Page: 2 of: 2", "[console] 19. p19  world/0/64/0", "> checkpoint info names 3",
                String.join("\n", names), "> where bob");
    }
}
