package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.CollectionTools;

import java.util.Map;

public class ReferenceCountedCache {

    private final Map<String, ReferenceCounter> entries = CollectionTools.newMap();

    public synchronized Object acquire(String key) {
        ReferenceCounter referenceCounter = entries.get(key);
        if (referenceCounter == null) {
            referenceCounter = new ReferenceCounter();
            entries.put(key, referenceCounter);
        }
        referenceCounter.increment();
        return referenceCounter;
    }

    public synchronized void release(String key) {
        ReferenceCounter referenceCounter = entries.get(key);
        if (referenceCounter != null) {
            referenceCounter.decrement();
            if (referenceCounter.isZero()) {
                entries.remove(key);
            }
        }
    }
}
