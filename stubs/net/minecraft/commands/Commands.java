// Stand-in for the game's command helpers.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import java.util.HashMap;

public class Commands {
	public static CommandDispatcher.Node<CommandSourceStack> m_82127_(String word) {
		return new CommandDispatcher.Node<>(word, new HashMap<>(), null, source -> true);
	}
}
