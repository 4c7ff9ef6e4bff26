/*
 * Copies the current world folder into timestamped zip archives, either on demand with /hbackup
 * create or automatically from the server tick handler. Both routes end in createBackup, which
 * runs on its own thread and reports start, finish or failure to the command source or, when there
 * is none, through the server. The Config values set the switch, the interval and how many
 * archives each world keeps, and tickCounter is the only state carried between ticks.
 */
package org.selvonex.hbackup;

import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod(Hbackup.MODID)
public class Hbackup {
	public static final String MODID = "hbackup";

	/**
	 * Registers the spec as a common config and hooks ForgeEvents onto the main Forge event bus.
	 */
	public Hbackup() {
		ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
		FMLJavaModLoadingContext.get().getModEventBus().addListener(this::onModConfigLoad);
		MinecraftForge.EVENT_BUS.register(ForgeEvents.class);
	}

	private void onModConfigLoad(final ModConfigEvent event) {
	}

	@Mod.EventBusSubscriber(modid = Hbackup.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
	public static class ForgeEvents {
		/**
		 * Counts ticks since the last automatic backup and advances only while auto-backup is on,
		 * so switching it off pauses the count instead of resetting it.
		 */
		private static int tickCounter = 0;

		@SubscribeEvent
		public static void onServerStarting(ServerStartingEvent event) {
			event.getServer().m_6846_().m_240416_(
					Component.m_237113_("[HBackUp] Mod loaded.").m_130940_(ChatFormatting.YELLOW), false);
		}

		@SubscribeEvent
		public static void onRegisterCommands(RegisterCommandsEvent event) {
			registerCommands(event.getDispatcher());
		}

		private static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
			// create and deleteall carry a requires check at level 2, while info has none; each
			// executes returns 1 as its result.
			dispatcher.register(Commands.m_82127_("hbackup")
					.then(Commands.m_82127_("create")
							.requires(source -> source.m_6761_(2))
							.executes(ctx -> {
								CommandSourceStack source = ctx.getSource();
								// The backup runs asynchronously, so the command returns before
								// the zip is written and reports to this source later.
								createBackup(source.m_81372_(), source, false);
								return 1;
							}))
					.then(Commands.m_82127_("info")
							.executes(ctx -> {
								CommandSourceStack source = ctx.getSource();
								source.m_243053_(Component.m_237113_("[HBackUp] Current settings:")
										.m_130940_(ChatFormatting.AQUA));
								source.m_243053_(Component.m_237113_("  Auto-backup: " + Config.AUTO_BACKUP.get()));
								source.m_243053_(Component.m_237113_("  Interval: " + Config.AUTO_BACKUP_INTERVAL_MIN.get() + " min"));
								source.m_243053_(Component.m_237113_("  Max backups: " + Config.MAX_BACKUPS_PER_WORLD.get()));
								return 1;
							}))
					.then(Commands.m_82127_("deleteall")
							.requires(source -> source.m_6761_(2))
							.executes(ctx -> {
								CommandSourceStack source = ctx.getSource();
								// This resolves the shared hbackups root rather than one world's
								// folder, so archives of every world are removed.
								Path backupDir = FMLPaths.GAMEDIR.get().resolve("hbackups");
								// Backups live in per-world subdirectories, so search recursively
								try (Stream<Path> files = Files.walk(backupDir)) {
									// A one-element array lets the lambda record a failure while
									// deletion goes on for the remaining files.
									boolean[] failed = {false};
									files.filter(p -> p.getFileName().toString().startsWith("backup_") && p.toString().endsWith(".zip"))
											.forEach(path -> {
												try {
													Files.deleteIfExists(path);
												} catch (IOException e) { failed[0] = true; }
											});
									// Rethrowing sends a partial failure to the error message. A
									// missing hbackups folder ends there too, because Files.walk
									// throws for a nonexistent start.
									if (failed[0]) throw new IOException();
									source.m_243053_(Component.m_237113_("[HBackUp] ✅ All backups deleted.")
											.m_130940_(ChatFormatting.GREEN));
								} catch (IOException e) {
									source.m_243053_(Component.m_237113_("[HBackUp] ❌ Error deleting backups.")
											.m_130940_(ChatFormatting.RED));
								}
								return 1;
							})
					)
			);
		}

		@SubscribeEvent
		public static void onServerTick(TickEvent.ServerTickEvent event) {
			// Handling only the END phase counts each tick once.
			if (event.phase != TickEvent.Phase.END) return;
			if (!Config.AUTO_BACKUP.get()) return;

			tickCounter++;
			// This assumes 20 ticks per second. The default of 15 minutes gives 15*60*20 = 18000
			// ticks, and the maximum of 1440 gives 1,728,000, which fits in an int.
			int intervalTicks = Config.AUTO_BACKUP_INTERVAL_MIN.get() * 60 * 20;
			// Using >= means that a lowered interval fires on the next tick instead of being
			// stepped past.
			if (tickCounter >= intervalTicks) {
				tickCounter = 0;
				MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
				if (server != null) {
					ServerLevel level = server.m_129783_();
					createBackup(level, null, true);
				}
			}
		}

		private static void createBackup(ServerLevel level, @Nullable CommandSourceStack source, boolean auto) {
			new Thread(() -> {
				try {
					// A null level ends the thread before any message is sent, so the catch below
					// always has a level.
					if (level == null) return;
					MinecraftServer server = level.m_7654_();
					String worldName = server.m_129910_().m_5462_();
					Path worldDir = server.m_129843_(LevelResource.f_78182_);
					Path backupDir = FMLPaths.GAMEDIR.get().resolve("hbackups").resolve(worldName + "_backups");
					Files.createDirectories(backupDir);

					// The timestamp is precise to the second, so archive names sort by creation
					// time.
					String timestamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
					Path zipPath = backupDir.resolve("backup_" + timestamp + ".zip");

					Component startMsg = Component.m_237113_("[HBackUp] Starting backup...")
							.m_130940_(ChatFormatting.GRAY);
					Component finishMsg = Component.m_237113_("[HBackUp] ✅ Backup created: " + zipPath.getFileName())
							.m_130940_(ChatFormatting.GREEN);

					if (source != null) {
						source.m_243053_(startMsg);
					} else {
						server.m_6846_().m_240416_(startMsg, false);
					}

					try (ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(zipPath));
							Stream<Path> files = Files.walk(worldDir)) {
						files.filter(file -> Files.isRegularFile(file)).forEach(sourceFile -> {
							// The IOException is wrapped because a forEach lambda cannot throw
							// checked exceptions; the outer catch handles both types.
							try {
								// The path is made relative to the world folder, and backslashes
								// become forward slashes so entries keep one separator on every
								// OS.
								String entryName = worldDir.relativize(sourceFile).toString().replace("\\", "/");
								zos.putNextEntry(new ZipEntry(entryName));
								Files.copy(sourceFile, zos);
								zos.closeEntry();
							} catch (IOException e) { throw new UncheckedIOException(e); }
						});
					}

					if (source != null) {
						source.m_243053_(finishMsg);
					} else {
						server.m_6846_().m_240416_(finishMsg, false);
					}

					// Backup rotation
					if (Config.MAX_BACKUPS_PER_WORLD.get() > 0) {
						try (Stream<Path> backups = Files.list(backupDir)) {
							// With a limit of 10 and 12 archives, the one just written included,
							// the 10 newest are kept and the 2 oldest are deleted.
							backups
								.filter(p -> p.getFileName().toString().startsWith("backup_") && p.toString().endsWith(".zip"))
								.sorted(Comparator.comparing((Path p) -> {
									try { return Files.getLastModifiedTime(p); }
									catch (IOException e) { return FileTime.fromMillis(0); }
								}).reversed())
								.skip(Config.MAX_BACKUPS_PER_WORLD.get())
								.forEach(oldBackup -> {
									try {
										Files.deleteIfExists(oldBackup);
									} catch (IOException ignored) {}
								});
						}
					}
				} catch (IOException | UncheckedIOException e) {
					MinecraftServer server = level.m_7654_();
					Component errorMsg = Component.m_237113_("[HBackUp] ❌ Error creating backup")
							.m_130940_(ChatFormatting.RED);
					if (source != null) {
						source.m_243053_(errorMsg);
					} else {
						server.m_6846_().m_240416_(errorMsg, false);
					}
					e.printStackTrace();
				}
			}, "HBackUp Thread").start();
		}
	}
}
