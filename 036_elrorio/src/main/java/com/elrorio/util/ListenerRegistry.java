/*
 * Keeps lists of callbacks keyed by a callback-type class. Three pairs of add and remove methods
 * differ only in the generic bounds they enforce. Every change copies the current list, edits the
 * copy and stores it back while holding the map's lock, so a list already returned by getCallbacks
 * is not altered by later adds or removes. Adding ignores duplicates by equals. Removing the last
 * callback drops the key, so getCallbacks returns null for a type with no callbacks.
 */
package com.elrorio.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListenerRegistry {
    /**
     * Values are raw lists so the three callback families can share one map; the element type is
     * fixed only by the method that stored the list.
     */
    private final Map<Class, List> listeners = new HashMap<Class, List>();

    public <H extends Callback> void addCallback(H callback, Class<? extends CallbackType<H>> callbackType) {
        synchronized (listeners) {
            List<H> copy = copyToList(getCallbacks(callbackType));
            // Only an absent callback is appended, so repeated adds of an equal callback leave one
            // entry.
            if (!copy.contains(callback)) {
                copy.add(callback);
            }
            listeners.put(callbackType, copy);
        }
    }

    public <H extends Callback> void removeCallback(H callback, Class<? extends CallbackType<H>> callbackType) {
        synchronized (listeners) {
            List<H> copy = copyToList(getCallbacks(callbackType));
            // remove drops the first equal element; removing a callback that was never registered
            // leaves the copy unchanged before it is stored back.
            copy.remove(callback);
            if (!copy.isEmpty()) {
                listeners.put(callbackType, copy);
            } else {
                listeners.remove(callbackType);
            }
        }
    }

    public <H extends AltCallback> void addAltCallback(H callback, Class<? extends AltCallbackType<H>> callbackType) {
        synchronized (listeners) {
            List<H> copy = copyToList(getCallbacks(callbackType));
            if (!copy.contains(callback)) {
                copy.add(callback);
            }
            listeners.put(callbackType, copy);
        }
    }

    public <H extends AltCallback> void removeAltCallback(H callback, Class<? extends AltCallbackType<H>> callbackType) {
        synchronized (listeners) {
            List<H> copy = copyToList(getCallbacks(callbackType));
            copy.remove(callback);
            if (!copy.isEmpty()) {
                listeners.put(callbackType, copy);
            } else {
                listeners.remove(callbackType);
            }
        }
    }

    public void addRawCallback(RawCallback callback, Class callbackType) {
        synchronized (listeners) {
            List copy = copyToList(getCallbacks(callbackType));
            if (!copy.contains(callback)) {
                copy.add(callback);
            }
            listeners.put(callbackType, copy);
        }
    }

    public void removeRawCallback(RawCallback callback, Class callbackType) {
        synchronized (listeners) {
            List copy = copyToList(getCallbacks(callbackType));
            copy.remove(callback);
            if (!copy.isEmpty()) {
                listeners.put(callbackType, copy);
            } else {
                listeners.remove(callbackType);
            }
        }
    }

    public <H> List<H> getCallbacks(Class callbackType) {
        // Reads the map without taking the lock and returns the stored list itself, or null when
        // the type has nothing registered.
        return listeners.get(callbackType);
    }

    public void clearAll() {
        listeners.clear();
    }

    private <H> List<H> copyToList(Collection callback) {
        // A null source, meaning no entry yet, gives a fresh empty list.
        return callback != null ? new ArrayList<H>(callback) : new ArrayList<H>();
    }
}
