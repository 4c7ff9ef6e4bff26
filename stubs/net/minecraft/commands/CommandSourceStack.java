// Stand-in for the game's command source.
package net.minecraft.commands;

import java.util.function.Consumer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public record CommandSourceStack(ServerLevel m_81372_, int permission, Consumer<Component> replies) {
	public void m_243053_(Component message) {
		replies.accept(message);
	}

	public boolean m_6761_(int level) {
		return permission >= level;
	}
}
