package com.elrorio;

import java.util.EventObject;

public abstract class StatusEvent2 extends EventObject {
    public static boolean enabled;

    /**
     * Constructor.
     */
    protected StatusEvent2( Object sourceTask) {
        super( sourceTask);
    }

    /**
     * Dispatches the event to a listener.
     */
    public abstract void dispatchTo(StatusListener slis);
}
