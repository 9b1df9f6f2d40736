/*
 * Session event carrying the peer's non-null parsed version. Both services fire it after reading
 * the version line and before storing that version in the session options.
 */
package com.elrorio.inet.ssh.impl.common;

import com.elrorio.inet.protocol.AbstractSessionEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class ProtocolVersionReceivedEvent extends AbstractSessionEvent
{
    private final ProtocolVersion version;

    public ProtocolVersionReceivedEvent(Session session, ProtocolVersion version) {
        super(session);
        Assert.notNull(version);
        this.version = version;
    }

    public ProtocolVersion getVersion() {
        return version;
    }

    /**
     * Each handler is cast to Handler, so any other handler type fails with ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((ProtocolVersionReceivedEvent.Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(ProtocolVersionReceivedEvent event);
    }
}
