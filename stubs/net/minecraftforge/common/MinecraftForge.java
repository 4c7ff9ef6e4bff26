// Stand-in for Forge's event buses.
package net.minecraftforge.common;

import java.lang.reflect.Method;
import java.util.*;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class MinecraftForge {
	public static final Bus EVENT_BUS = new Bus();

	public static class Bus {
		private final List<Consumer<Object>> handlers = new ArrayList<>();

		public void register(Class<?> type) {
			for (Method method : type.getMethods()) {
				if (!method.isAnnotationPresent(SubscribeEvent.class)) continue;
				handlers.add(event -> {
					if (!method.getParameterTypes()[0].isInstance(event)) return;
					try {
						method.invoke(null, event);
					} catch (ReflectiveOperationException e) {
						throw new RuntimeException(e);
					}
				});
			}
		}

		public <T> void addListener(Consumer<T> listener) {
			// Gets every posted event, unlike Forge, which passes a listener only events of its
			// type.
			handlers.add((Consumer<Object>) listener);
		}

		public void post(Object event) {
			handlers.forEach(handler -> handler.accept(event));
		}
	}
}
