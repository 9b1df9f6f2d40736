/*
 * Signals that a client disconnected, carrying only the local and remote addresses and ports kept
 * by the transport-event base, and dispatches to UserDisconnectEvent.Handler.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.event.EventHandler;

public final class UserDisconnectEvent extends AbstractTransportEvent {

    public interface Handler extends EventHandler {
        public void handle(UserDisconnectEvent event);
    }

    public UserDisconnectEvent(Domain domain, String localAddress, int localPort, String remoteAddress, int remotePort) {
        super(domain, localAddress, localPort, remoteAddress, remotePort);
    }

    /**
     * A handler that is not a UserDisconnectEvent.Handler makes this cast throw
     * ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }


}
