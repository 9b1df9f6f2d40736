/*
 * Map from a class to its handlers, with every access synchronized on the map itself. Each bind or
 * unbind copies the current collection into a new LinkedHashSet, changes the copy and stores it. A
 * collection already returned by getHandlers is therefore never altered later, and each stored
 * collection keeps insertion order without duplicates.
 */
package com.elrorio.util.event;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class Registry {
    private final Map<Class,Collection> handlers;

    public Registry() {
        handlers = new HashMap<Class,Collection>();
    }

    public <H extends Event.EventHandler> void bind(H handler, Class<? extends Event<H>> eventClass) {
        synchronized (handlers) {
            // Binding a handler that is already present still stores the copy again, but its
            // position in the order does not change.
            Collection<H> copy = copy(this.<H>getHandlers(eventClass));
            if (!copy.contains(handler)) {
                copy.add(handler);
            }
            handlers.put(eventClass, copy);
        }
    }

    public <H extends Event.EventHandler> void unbind(H handler, Class<? extends Event<H>> eventClass) {
        synchronized (handlers) {
            Collection<H> copy = copy(this.<H>getHandlers(eventClass));
            copy.remove(handler);
            // An emptied entry is removed, so getHandlers returns null rather than an empty
            // collection for a class with no handlers.
            if (!copy.isEmpty()) {
                handlers.put(eventClass, copy);
            } else {
                handlers.remove(eventClass);
            }
        }
    }

    public <H extends Request.RequestHandler> void bind(H handler, Class<? extends Request<H>> requestClass) {
        synchronized (handlers) {
            Collection<H> copy = copy(getHandlers(requestClass));
            if (!copy.contains(handler)) {
                copy.add(handler);
            }
            handlers.put(requestClass, copy);
        }
    }

    public <H extends Request.RequestHandler> void unbind(H handler, Class<? extends Request<H>> requestClass) {
        synchronized (handlers) {
            Collection<H> copy = copy(getHandlers(requestClass));
            copy.remove(handler);
            if (!copy.isEmpty()) {
                handlers.put(requestClass, copy);
            } else {
                handlers.remove(requestClass);
            }
        }
    }

    public void bind(EventHandler handler, Class aClass) {
        synchronized (handlers) {
            Collection copy = copy(getHandlers(aClass));
            if (!copy.contains(handler)) {
                copy.add(handler);
            }
            handlers.put(aClass, copy);
        }
    }

    public void unbind(EventHandler handler, Class aClass) {
        synchronized (handlers) {
            Collection copy = copy(getHandlers(aClass));
            copy.remove(handler);
            if (!copy.isEmpty()) {
                handlers.put(aClass, copy);
            } else {
                handlers.remove(aClass);
            }
        }
    }

    /**
     * Returns the stored collection itself, or null when the class was never bound or all its
     * handlers were unbound; callers must check for null.
     */
    public <H> Collection<H> getHandlers(Class aClass) {
        synchronized (handlers) {
            return handlers.get(aClass);
        }
    }

    public void clear() {
        synchronized (handlers) {
            handlers.clear();
        }
    }

    private <H> Collection<H> copy(Collection handlers) {
        // A null source gives an empty set, which lets bind create the first entry for a class.
        return handlers != null ? new LinkedHashSet<H>(handlers) : new LinkedHashSet<H>();
    }
}
