package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/** Event carrying file metadata. */
public class FileEvent extends AbstractEvent {

    private final FileMetadata metadata;

    /** Creates a new instance of FileEvent.
     * 
     * @param context context of the event.
     * @param metadata Entry information.
     * @throws NullPointerException If the entry is null. */
    public FileEvent(EventContext context, FileMetadata metadata) {
        super(context);
        Assert.notNull(metadata);
        this.metadata = metadata;
    }

    public FileMetadata getMetadata() {
        return metadata;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public FileEvent await() {
        iterateHandlers();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((EntryEventHandler) handler).handle(this);
    }
}
