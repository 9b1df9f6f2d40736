package com.elrorio.util;

import java.util.List;

public abstract class AbstractEventListener{

    protected final EventBus bus;
    protected boolean handled;

    public AbstractEventListener(EventBus bus) {
        this.bus = bus;
    }

    public EventBus getBus() {
        return bus;
    }

    protected abstract void accept(Event event);

    protected boolean isHandled() {
        return handled;
    }

    protected void setHandled() {
        handled = true;
    }

    protected void verifyHandled() {
        if (!handled) {
            throw sneakyThrow(new UnhandledEventException(this));
        }
    }

    protected void dispatchToHandlers() {
        try {
            List<Event> handlers = bus.getListeners(this.getClass());
            if (handlers == null)
                return;

            for (int i = 0, size = handlers.size(); i < size; ++i) {
                accept(handlers.get(i));
            }
        } catch (Exception ex) {
            // handler failures are ignored
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
