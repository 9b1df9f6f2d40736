/*
 * Unchecked exception that carries the event which went unhandled; every constructor funnels into
 * the three-argument one, which rejects a null source.
 */
package com.elrorio.util.event;

import com.elrorio.util.Assert;

/**
 * To throw if some event not handled with some handler from context.
 */
public class HandleException extends RuntimeException {

    private final Event source;

    public HandleException(Event source) {
        this(null, null, source);
    }

    public HandleException(String message, Event source) {
        this(message, null, source);
    }

    public HandleException(Throwable cause, Event source) {
        // A cause's toString becomes the message, so a null cause leaves the message null.
        this(cause == null ? null : cause.toString(), cause, source);
    }

    public HandleException(String message, Throwable cause, Event source) {
        super(message, cause);
        Assert.notNull(source);
        this.source = source;
    }

    public Event getSource() {
        return source;
    }
}
