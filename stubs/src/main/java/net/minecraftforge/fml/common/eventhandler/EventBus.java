// Stand-in for Forge's net.minecraftforge.fml.common.eventhandler.EventBus: calls the registered objects'
// @SubscribeEvent methods for a posted event, by priority, honouring receiveCanceled.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public void register(Object target) {
        // Forge ignores a second register of the same object; here it replaces that object's
        // handlers, which then follow others of equal priority.
        unregister(target);
        List<Handler> added = new ArrayList<>();
        for (Method method : target.getClass().getMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            // Annotated methods with other parameters are skipped silently here; Forge's register
            // throws IllegalArgumentException for them.
            if (subscribe != null && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                added.add(new Handler(target, method, subscribe));
            }
        }
        List<Handler> all = new ArrayList<>(handlers);
        all.addAll(added);
        all.sort(Comparator.comparing(handler -> handler.subscribe.priority()));
        handlers.clear();
        handlers.addAll(all);
    }

    public void unregister(Object target) {
        handlers.removeIf(handler -> handler.target == target);
    }

    /** Returns true when the event was canceled. */
    public boolean post(Event event) {
        for (Handler handler : handlers) {
            if (!handler.method.getParameterTypes()[0].isInstance(event)
                    || (event.isCanceled() && !handler.subscribe.receiveCanceled())) {
                continue;
            }
            try {
                handler.method.invoke(handler.target, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException runtime) {
                    throw runtime;
                }
                throw new IllegalStateException(cause);
            }
        }
        return event.isCancelable() && event.isCanceled();
    }

    private static final class Handler {
        final Object target;
        final Method method;
        final SubscribeEvent subscribe;

        Handler(Object target, Method method, SubscribeEvent subscribe) {
            this.target = target;
            this.method = method;
            this.subscribe = subscribe;
        }
    }
}
