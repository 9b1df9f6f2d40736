/*
 * Session event carrying the non-null local version. The server fires it after writing its version
 * line and before storing that version in the session options.
 */
package com.elrorio.inet.ssh.impl.common;

import com.elrorio.inet.protocol.AbstractSessionEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class ProtocolVersionSentEvent extends AbstractSessionEvent
{
    private final ProtocolVersion version;

    public ProtocolVersionSentEvent(Session session, ProtocolVersion version) {
        super(session);
        Assert.notNull(version);
        this.version = version;
    }

    public ProtocolVersion getVersion() {
        return this.version;
    }

    /**
     * Handlers reaching accept must implement Handler, because otherwise the cast fails.
     */
    protected void accept(EventHandler handler) {
        ((ProtocolVersionSentEvent.Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(ProtocolVersionSentEvent event);
    }
}
