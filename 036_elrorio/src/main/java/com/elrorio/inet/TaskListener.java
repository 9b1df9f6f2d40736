package com.elrorio.inet;

import com.elrorio.util.RawCallback;

/**
 * The <code>TaskListener</code> interface should be implemented by
 * callback objects which need to be notified of events.
 */
public interface TaskListener extends RawCallback {

    /**
     * Called when an event occurs.
     *
     * @param event - a ConnectionEvent instance.
     */
    void handleEvent(ConnectionEvent event);
}
