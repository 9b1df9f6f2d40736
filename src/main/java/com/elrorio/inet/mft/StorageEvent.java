package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class StorageEvent extends AbstractEvent {

    private Storage storage;

    /** Creates a new instance of StorageEvent.
     *
     * @param context context of the event. */
    public StorageEvent(EventContext context) {
        super(context);
    }

    public Storage getStorage() {
        return storage;
    }

    public void setStorage(Storage storage) {
        Assert.notNull(storage);
        this.storage = storage;
        setHandled();
    }

    /** Awaits for completion of event notification.
     *
     * @return This instance for logical chaining purposes.
     * @throws HandleException If the event was not handled. */
    public StorageEvent await() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((StorageEventHandler) handler).handle(this);
    }
}
