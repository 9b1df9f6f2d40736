package com.elrorio.inet;

import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventException;

/**
 * An exception class, derived from {@link EventException}.
 */
public class ResourceException extends EventException {

    /**
     * Creates new exception.
     *
     * @param evt     root event.
     */
    public ResourceException(ConsumableEvent evt) {
        super(evt);
    }
}
