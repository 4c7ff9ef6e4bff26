// Stand-in for the game's chat text; the console shows no colours.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Component(String text) {
	public static Component m_237113_(String text) {
		return new Component(text);
	}

	/**
	 * Ignores the colour, unlike the game.
	 */
	public Component m_130940_(ChatFormatting color) {
		return this;
	}

	@Override
	public String toString() {
		return text;
	}
}
