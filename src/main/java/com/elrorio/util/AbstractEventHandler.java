package com.elrorio.util;

import java.util.List;

public abstract class AbstractEventHandler {

    protected final EventContext context;
    protected boolean consumed;

    public AbstractEventHandler(EventContext context) {
        this.context = context;
    }

    public EventContext getContext() {
        return context;
    }

    protected boolean isConsumed() {
        return consumed;
    }

    protected void consume() {
        consumed = true;
    }

    protected void checkNotConsumed() {
        if (!consumed) {
            throw new NotConsumedException(this);
        }
    }

    protected abstract void accept(Listener listener);

    protected void dispatch() {
        boolean dispatchEnabled = UnhandledEventException.isDispatchEnabled();
        try {
            List handlers = context.getHandlers(getClass());
            if (handlers == null) return;
            for (int i = 0, handlersSize = handlers.size(); i < handlersSize; i++) {
                accept((Listener) handlers.get(i));
                if (!dispatchEnabled) break;
            }
        } catch (Exception ignored) {
        }
    }
}
