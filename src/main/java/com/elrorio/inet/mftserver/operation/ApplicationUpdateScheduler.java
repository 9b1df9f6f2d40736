package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Schedule;

/**
 * Schedules MFT Server application updates.
 */
public interface ApplicationUpdateScheduler {

    /**
     * Schedules a MFT Server application update.
     *
     * @param schedule Update schedule
     * @param updater Update application runnable
     */
    void addApplicationUpdate(Schedule schedule, Runnable updater);


    /**
     * Removes the currently scheduled MFT Server application update.
     */
    void removeApplicationUpdate();

}
