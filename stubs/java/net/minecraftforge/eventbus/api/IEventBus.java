package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

// Stand-in for Forge's event bus (stubs/), a class here rather than an interface. Events are
// handed to their handlers on the posting thread, in registration order.
public class IEventBus {

    private record Handler(Object target, Method method) {}

    private final Set<Object> targets = ConcurrentHashMap.newKeySet();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();

    // Each public @SubscribeEvent method takes the events of its parameter's type. An object
    // registered twice is kept once.
    public void register(Object target) {
        if (!targets.add(target)) return;
        for (Method method : target.getClass().getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(target, method));
            }
        }
    }

    // Forge reads the event type off the listener; this stand-in gives each listener every event,
    // which holds while the mod bus carries only FMLClientSetupEvent.
    @SuppressWarnings("unchecked")
    public <T> void addListener(Consumer<T> listener) {
        listeners.add((Consumer<Object>) listener);
    }

    public void post(Object event) {
        for (Consumer<Object> listener : listeners) listener.accept(event);
        for (Handler handler : handlers) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method().invoke(handler.target(), event);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
