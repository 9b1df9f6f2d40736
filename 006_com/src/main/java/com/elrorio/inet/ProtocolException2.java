package com.elrorio.inet;

import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventException;

/**
 * An exception class, derived from {@link EventException}.
 */
public class ProtocolException2 extends EventException {

    /**
     * Creates new exception.
     *
     * @param evt     root event.
     * @param message initial message.
     */
    public ProtocolException2(ConsumableEvent evt, String message) {
        super(evt, message);
    }

}
