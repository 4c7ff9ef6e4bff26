// Stand-in for the game's dedicated server; main is the start.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import java.io.*;
import java.nio.file.Path;
import java.util.concurrent.*;
import java.util.function.Consumer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.*;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public record MinecraftServer(Path worldDir, Consumer<Component> console) {
	public record Players(Consumer<Component> console) {
		public void m_240416_(Component message, boolean overlay) {
			console.accept(message);
		}
	}

	public record WorldData(String m_5462_) {}

	public Players m_6846_() {
		return new Players(console);
	}

	public ServerLevel m_129783_() {
		return new ServerLevel(this);
	}

	public WorldData m_129910_() {
		return new WorldData(worldDir.getFileName().toString());
	}

	public Path m_129843_(LevelResource resource) {
		return worldDir;
	}

	public static void main(String[] args) throws Exception {
		MinecraftServer server = new MinecraftServer(Path.of("world"), System.out::println);
		ServerLifecycleHooks.currentServer = server;
		// Unlike Forge, which finds mods by their @Mod mark, this stub constructs only the class
		// named in the first argument.
		Class.forName(args[0]).getConstructor().newInstance();
		CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
		MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
		MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
		ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
		ticker.scheduleAtFixedRate(() -> {
			MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
			MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
		}, 50, 50, TimeUnit.MILLISECONDS);

		CommandSourceStack source = new CommandSourceStack(server.m_129783_(), 4, System.out::println);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// Unlike the game, where stop saves the world and shuts the server down, here it only ends
		// this loop and the ticker.
		for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
			try {
				dispatcher.execute(line, source);
			} catch (IllegalArgumentException e) {
				System.out.println(e.getMessage());
			}
		}
		ticker.shutdown();
	}
}
