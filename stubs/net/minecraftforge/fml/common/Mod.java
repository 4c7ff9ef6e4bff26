// Stand-in for Forge's mod mark.
package net.minecraftforge.fml.common;

public @interface Mod {
	String value();

	@interface EventBusSubscriber {
		String modid();

		Bus bus();

		enum Bus { FORGE, MOD }
	}
}
