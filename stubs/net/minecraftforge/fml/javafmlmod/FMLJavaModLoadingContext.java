// Stand-in for Forge's Java mod context.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.common.MinecraftForge;

public record FMLJavaModLoadingContext(MinecraftForge.Bus getModEventBus) {
	private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext(new MinecraftForge.Bus());

	public static FMLJavaModLoadingContext get() {
		return INSTANCE;
	}
}
