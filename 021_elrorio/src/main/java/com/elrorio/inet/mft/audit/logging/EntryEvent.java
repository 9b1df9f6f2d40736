package com.elrorio.inet.mft.audit.logging;

import com.elrorio.inet.mft.common.AuditEntry;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class EntryEvent extends AbstractEvent {

    private final AuditEntry entry;

    public EntryEvent(EventContext context, AuditEntry entry) {
        super(context);

        Assert.notNull(entry);

        this.entry = entry;
    }

    public AuditEntry getEntry() {
        return entry;
    }

    public void setHandled() {
        super.setHandled();
    }

    public EntryEvent dispatch() {
        iterateHandlers();
        return this;
    }

    protected void accept(EventHandler handler) {
        ((AuditLogListener) handler).onEntryEvent(this);
    }
}
