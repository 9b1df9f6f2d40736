package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/** Event carrying entry information. */
public class EntryEvent extends AbstractEvent {

    private final FileMetadata entry;

    /** Creates a new instance of EntryEvent.
     * 
     * @param context context of the event.
     * @param entry Entry information.
     * @throws NullPointerException If the entry is null. */
    public EntryEvent(EventContext context, FileMetadata entry) {
        super(context);
        Assert.notNull(entry);
        this.entry = entry;
    }

    public FileMetadata getEntry() {
        return entry;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public EntryEvent await() {
        iterateHandlers();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((EntryHandler) handler).handle(this);
    }
}
