package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Schedule;

/**
 * Capability of scheduling garbage collection.
 */
public interface GarbageCollectionScheduler {

    /**
     * Schedules garbage collection.
     *
     * @param schedule Garbage collection schedule
     * @param runnable Runnable that executes garbage collection
     */
    void addGarbageCollection(Schedule schedule, Runnable runnable);

    /**
     * Removes a previously scheduled garbage collection.
     */
    void removeGarbageCollection();

}
