// Stand-in for Forge's event bus implementation (not served by any registry).
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Forge's bus works out a lambda listener's event type when the listener is added and throws if it
 * cannot. Here, addListener instead falls back to a listener that matches every event. When an
 * event of the wrong class reaches such a listener, the bus tries to narrow the listener's type
 * from the resulting ClassCastException.
 */
public class EventBus implements IEventBus {
    private static final class Listener {
        Class<?> type;
        final EventPriority priority;
        final boolean receiveCanceled;
        final Consumer<Event> handler;
        final boolean typeKnown;

        Listener(Object owner, Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> handler, boolean typeKnown) {
            this.type = type;
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.handler = handler;
            this.typeKnown = typeKnown;
        }
    }

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        List<Listener> found = new ArrayList<>();
        for (Method m : cls.getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) {
                continue;
            }
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take exactly one Event");
            }
            m.setAccessible(true);
            Object receiver = statics ? null : target;
            found.add(new Listener(target, params[0], sub.priority(), sub.receiveCanceled(), event -> invoke(m, receiver, event), true));
        }
        synchronized (listeners) {
            listeners.addAll(found);
        }
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) {
                throw re;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        Class<?> type = resolveType(consumer);
        add(consumer, type == null ? Event.class : type, priority, false, consumer, type != null);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        add(consumer, eventType, priority, receiveCanceled, consumer, true);
    }

    @SuppressWarnings("unchecked")
    private void add(Object owner, Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<?> consumer, boolean typeKnown) {
        synchronized (listeners) {
            listeners.add(new Listener(owner, type, priority, receiveCanceled, (Consumer<Event>) consumer, typeKnown));
        }
    }

    private static Class<?> resolveType(Consumer<?> consumer) {
        for (Method m : consumer.getClass().getDeclaredMethods()) {
            if (m.getName().equals("accept") && m.getParameterCount() == 1 && !m.isBridge()
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                return m.getParameterTypes()[0];
            }
        }
        for (Type t : consumer.getClass().getGenericInterfaces()) {
            if (t instanceof ParameterizedType p && p.getRawType() == Consumer.class
                    && p.getActualTypeArguments()[0] instanceof Class<?> c && Event.class.isAssignableFrom(c)) {
                return c;
            }
        }
        return null;
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (listeners) {
            snapshot = new ArrayList<>(listeners);
        }
        for (EventPriority priority : EventPriority.values()) {
            for (Listener l : snapshot) {
                if (l.priority != priority || !l.type.isInstance(event)) {
                    continue;
                }
                if (event.isCanceled() && !l.receiveCanceled) {
                    continue;
                }
                if (l.typeKnown) {
                    l.handler.accept(event);
                } else {
                    deliverUntyped(l, event);
                }
            }
        }
        return event.isCancelable() && event.isCanceled();
    }

    private static void deliverUntyped(Listener l, Event event) {
        try {
            l.handler.accept(event);
        } catch (ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            if (trace.length == 0 || !trace[0].getClassName().equals(EventBus.class.getName())
                    || !trace[0].getMethodName().equals("deliverUntyped")) {
                throw e;
            }
            String msg = String.valueOf(e.getMessage());
            int at = msg.indexOf("cannot be cast to class ");
            if (at >= 0) {
                String name = msg.substring(at + 24).split("[ (]")[0];
                try {
                    Class<?> target = Class.forName(name, false, l.handler.getClass().getClassLoader());
                    if (Event.class.isAssignableFrom(target)) {
                        l.type = target;
                    }
                } catch (ClassNotFoundException | LinkageError ignored) {
                    // the listener keeps matching every event and skips the ones it cannot take
                }
            }
        }
    }
}
