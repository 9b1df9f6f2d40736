/*
 * Immutable event reporting an exceeded transfer quota, with the quota value, a source string and
 * a username. It is built on an EventContext rather than a Domain, and accept casts each handler
 * to the nested Handler.
 */
package com.elrorio.inet.mft.common;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class FileTransferQuotaExceededEvent extends AbstractDomainEvent {
    private final long quota;
    private final String source;
    private final String username;

    /**
     * quota is stored unchecked; source and username go through Assert.notNull.
     */
    public FileTransferQuotaExceededEvent(EventContext context, long quota, String source, String username) {
        super(context);
        this.quota = quota;
        Assert.notNull(source);
        this.source = source;
        Assert.notNull(username);
        this.username = username;
    }

    public long getQuota() {
        return quota;
    }

    public String getSource() {
        return source;
    }

    public String getUsername() {
        return username;
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(FileTransferQuotaExceededEvent event);
    }
}
