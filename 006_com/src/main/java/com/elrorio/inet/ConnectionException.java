package com.elrorio.inet;

import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventException;

/**
 * An exception class, derived from com.elrorio.util.EventException.
 */
public class ConnectionException extends EventException {

    /**
     * Creates new exception.
     *
     * @param evt       root event.
     * @param message   initial message.
     */
    public ConnectionException(ConsumableEvent evt, String message) {
        super(evt, message);
    }

}
