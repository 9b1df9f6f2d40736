/*
 * Immutable event recording the outcome of an action for a Domain: the action's class, a message
 * and a success flag. Handlers receive it through accept, which casts each handler to the nested
 * Handler and calls handle(this).
 */
package com.elrorio.inet.mft.common;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ActionExecutedEvent extends AbstractDomainEvent {
    private final Class actionClass;
    private final String message;
    private final boolean success;

    public ActionExecutedEvent(Domain domain, Class actionClass, String message, boolean success) {
        super(domain);
        Assert.notNull(actionClass);
        this.actionClass = actionClass;
        Assert.notNull(message);
        this.message = message;
        this.success = success;
    }

    public Class getActionClass() {
        return actionClass;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * A handler bound for this event that does not implement ActionExecutedEvent.Handler fails
     * here with ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(ActionExecutedEvent event);
    }
}
