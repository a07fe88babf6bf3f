// Stand-in for the com.ihs framework's event bus, which no registry serves: observers are kept per
// event name and called at once, on the posting thread.
package com.ihs.commons.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventManager {
    private static final Map<String, List<EventListener>> observers = new HashMap<>();

    public static synchronized void addObserver(String name, EventListener listener) {
        if (!observers.containsKey(name)) {
            observers.put(name, new ArrayList<EventListener>());
        }
        observers.get(name).add(listener);
    }

    public static synchronized void removeObserver(String name, EventListener listener) {
        List<EventListener> listeners = observers.get(name);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public static void post(String name) {
        List<EventListener> listeners;
        synchronized (EventManager.class) {
            List<EventListener> current = observers.get(name);
            listeners = current == null ? new ArrayList<EventListener>() : new ArrayList<>(current);
        }
        for (EventListener listener : listeners) {
            listener.onEvent(name, null);
        }
    }
}
