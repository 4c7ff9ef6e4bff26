/*
 * Drives the Hbackup mod through its commands and server tick events, using the stub game and
 * Forge classes in a temporary game folder that holds one world. start writes the world files and
 * points the server and game folder there. It then constructs the mod and posts command
 * registration into the shared dispatcher. run executes a command with full permission, waits for
 * the backup thread and returns the replies. The tests share the static config values, the game
 * folder and the players list.
 */
package org.selvonex.hbackup;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.brigadier.CommandDispatcher;
import java.nio.file.*;
import java.util.*;
import java.util.zip.ZipFile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.*;
import net.minecraftforge.event.TickEvent.*;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class HbackupTest {
	/**
	 * Each file is written with its own path as content, which the zip test reads back.
	 */
	static final List<String> FILES = List.of("level.dat", "region/r.0.0.mca");
	static final List<String> players = new ArrayList<>();
	static final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
	@TempDir
	static Path game;
	static MinecraftServer server;

	@BeforeAll
	static void start() throws Exception {
		Files.createDirectories(game.resolve("world/region"));
		for (String file : FILES) Files.writeString(game.resolve("world/" + file), file);
		server = ServerLifecycleHooks.currentServer = new MinecraftServer(game.resolve("world"), c -> players.add(c.toString()));
		FMLPaths.GAMEDIR.set(game);
		new Hbackup();
		MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
	}

	static List<String> run(String command, MinecraftServer on) throws Exception {
		List<String> replies = new ArrayList<>();
		dispatcher.execute(command, new CommandSourceStack(on.m_129783_(), 4, c -> replies.add(c.toString())));
		awaitBackup();
		return replies;
	}

	static void awaitBackup() throws Exception {
		// Backups run on threads with this name, so joining each one holds the test until the zip
		// is written or the error is sent.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("HBackUp Thread")) thread.join();
		}
	}

	static String created(List<String> replies) {
		assertEquals("[HBackUp] Starting backup...", replies.get(0));
		return replies.get(1).split("created: ")[1];
	}

	@Test
	void createZipsEveryWorldFileOrReportsError() throws Exception {
		// Backups land in hbackups/<world folder name>_backups under the game folder.
		try (ZipFile zip = new ZipFile(game.resolve("hbackups/world_backups/" + created(run("hbackup create", server))).toFile())) {
			for (String file : FILES) assertEquals(file, new String(zip.getInputStream(zip.getEntry(file)).readAllBytes()));
		}
		assertEquals("[HBackUp] ❌ Error creating backup", run("hbackup create", new MinecraftServer(game.resolve("none"), null)).get(1));
	}

	@Test
	void rotationKeepsTheNewest() throws Exception {
		Path dir = Files.createDirectories(game.resolve("hbackups/rot_backups"));
		// Last-modified times of 97, 98 and 99 ms, the char codes of a, b and c, make backup_c the
		// newest old file.
		for (String old : List.of("a", "b", "c")) Files.createFile(dir.resolve("backup_" + old + ".zip")).toFile().setLastModified(old.charAt(0));
		MinecraftServer rot = new MinecraftServer(Files.createDirectories(game.resolve("rot")), null);
		Config.MAX_BACKUPS_PER_WORLD.set(2);
		assertEquals(Set.of(created(run("hbackup create", rot)), "backup_c.zip"), Set.of(dir.toFile().list()));
		// A limit of 0 must delete nothing, so the re-created backup_a.zip survives.
		Config.MAX_BACKUPS_PER_WORLD.set(0);
		Files.createFile(dir.resolve("backup_a.zip"));
		run("hbackup create", rot);
		assertTrue(Files.exists(dir.resolve("backup_a.zip")));
	}

	@Test
	void infoShowsTheSettings() throws Exception {
		Config.AUTO_BACKUP.set(false);
		Config.AUTO_BACKUP_INTERVAL_MIN.set(5);
		Config.MAX_BACKUPS_PER_WORLD.set(7);
		assertEquals(List.of("[HBackUp] Current settings:", "  Auto-backup: false", "  Interval: 5 min", "  Max backups: 7"),
				run("hbackup info", server));
	}

	@Test
	void deleteAllRemovesOnlyBackupZips() throws Exception {
		Path dir = Files.createDirectories(game.resolve("hbackups/x_backups"));
		for (String file : List.of("backup_1.zip", "backup_1.txt", "a.zip")) Files.createFile(dir.resolve(file));
		// A permission-1 source must not reach deleteall; the stub dispatcher throws on a failed
		// requirement.
		assertThrows(IllegalArgumentException.class, () -> dispatcher.execute("hbackup deleteall", new CommandSourceStack(null, 1, null)));
		assertEquals(List.of("[HBackUp] ✅ All backups deleted."), run("hbackup deleteall", server));
		assertEquals(Set.of("backup_1.txt", "a.zip"), Set.of(dir.toFile().list()));
		// A missing game folder must give the error reply; resetting it afterwards keeps later
		// tests in the temp folder.
		FMLPaths.GAMEDIR.set(game.resolve("none"));
		assertEquals(List.of("[HBackUp] ❌ Error deleting backups."), run("hbackup deleteall", server));
		FMLPaths.GAMEDIR.set(game);
	}

	@Test
	void autoBackupEveryIntervalToAllPlayers() throws Exception {
		MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
		Config.AUTO_BACKUP_INTERVAL_MIN.set(1);
		Config.AUTO_BACKUP.set(false);
		// One minute is 1200 ticks; with auto-backup off, 1200 END ticks must send nothing.
		tick(1200, Phase.END);
		Config.AUTO_BACKUP.set(true);
		// After 1199 enabled ticks only the load message may exist, so START posts must not count;
		// one more END tick must broadcast a backup.
		tick(1199, Phase.START, Phase.END);
		assertEquals(List.of("[HBackUp] Mod loaded."), players);
		tick(1, Phase.END);
		created(players.subList(1, players.size()));
	}

	static void tick(int times, Phase... phases) throws Exception {
		for (int i = 0; i < times; i++) {
			for (Phase phase : phases) MinecraftForge.EVENT_BUS.post(new ServerTickEvent(phase));
		}
		awaitBackup();
	}
}
