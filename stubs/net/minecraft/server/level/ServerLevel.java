// Stand-in for the game's server level.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;

public record ServerLevel(MinecraftServer m_7654_) {}
