package com.elrorio.util.event;

import java.util.List;

/**
 * Common functionality for the concrete event.
 */
public abstract class Event {

    /**
     * Event context.
     */
    protected final EventContext context;

    /**
     * Indicates whether handled this event.
     */
    protected boolean handled;

    /**
     * Constructor.
     *
     * @param context there will be searching handlers
     */
    public Event(EventContext context) {
        this.context = context;
    }

    /**
     * Returns context.
     *
     * @return context
     */
    public EventContext getContext() {
        return context;
    }

    /**
     * Returns <code>true</code> if this event handled already.
     *
     * @return <code>true</code> if handled
     */
    protected boolean isHandled() {
        return handled;
    }

    /**
     * Sets handled attribute.
     */
    protected void setHandled() {
        handled = true;
    }

    /**
     * Asserts that handled.<br>
     * If not - throws {@link HandleException}.
     */
    protected void assertHandled() {
        if (!handled) {
            // Unchecked, so code that fires events need not declare it.
            throw new HandleException(this);
        }
    }

    /**
     * Iterates all binded to this context handlers and fires them to notify about event.
     *
     * @see #accept(EventHandler)
     */
    protected void iterateHandlers() {
        // Null requestor: only handlers bound without a requestor are run.
        iterateHandlers(null);
    }

    /**
     * Iterates all binded to this context and requestor handlers and
     * fires them to notify about event until the event is handled.
     *
     * @param requestor requestor of event
     * @see #accept(EventHandler)
     */
    protected void iterateHandlers(Object requestor) {

        // get handlers list and its size
        List handlers = context.getHandlers(getClass(), requestor);
        // Handlers are looked up by the runtime class of this event, so only handlers bound to
        // that exact class run, not those bound to a superclass. The size is read once, so the
        // list must not change during iteration.
        int hSize = handlers.size();

        // fire handlers
        for (int i = 0; i < hSize; i++) {
            // Checked before each handler: the first one that marks the event handled stops the
            // rest, and if it is already handled on entry, none run.
            if (isHandled()) {
                break;
            }

            EventHandler handler = (EventHandler) handlers.get(i);
            accept(handler);
        }
    }

    /**
     * Fires given handler, i.e. invokes required
     * method of given handler.
     *
     * @param handler given handler
     */
    protected abstract void accept(EventHandler handler);
}
