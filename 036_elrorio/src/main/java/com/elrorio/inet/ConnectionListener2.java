package com.elrorio.inet;

import com.elrorio.util.RawCallback;

public interface ConnectionListener2 extends RawCallback {

    /**
     * Handles an event from the given source.
     *
     * @param source The event to be handled
     */
    void onEvent(EventSource source);
}
