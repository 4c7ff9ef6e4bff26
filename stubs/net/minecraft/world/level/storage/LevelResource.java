// Stand-in for the game's paths in a world folder.
package net.minecraft.world.level.storage;

public record LevelResource() {
	public static final LevelResource f_78182_ = new LevelResource();
}
