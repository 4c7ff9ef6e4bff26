// Stand-in for Forge's config spec.
package net.minecraftforge.common;

public class ForgeConfigSpec {
	public static class ConfigValue<T> {
		private T value;

		public T get() {
			return value;
		}

		public void set(T value) {
			this.value = value;
		}
	}

	public static class BooleanValue extends ConfigValue<Boolean> {}

	public static class IntValue extends ConfigValue<Integer> {}

	public static class Builder {
		public Builder comment(String comment) {
			return this;
		}

		public BooleanValue define(String path, boolean value) {
			return init(new BooleanValue(), value);
		}

		/**
		 * Ignores min and max, unlike Forge, which checks loaded config values against the range.
		 */
		public IntValue defineInRange(String path, int value, int min, int max) {
			return init(new IntValue(), value);
		}

		private static <T, V extends ConfigValue<T>> V init(V value, T defaultValue) {
			value.set(defaultValue);
			return value;
		}

		public ForgeConfigSpec build() {
			return new ForgeConfigSpec();
		}
	}
}
