package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * An interface that provides event bindings for DataEvent3 events.
 */
public interface S5Handler extends EventHandler {

    /**
     * Notifies the application that an event has been received.
     *
     * @param e The event's object which contains all the event information.
     */
    void onEvent(DataEvent3 e);
}
