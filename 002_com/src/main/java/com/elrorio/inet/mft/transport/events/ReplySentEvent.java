/*
 * Carries one reply that was sent on a connection, with the base event's local and remote
 * addresses and ports and the session's user name. Its reply name and parameter text are read from
 * the wrapped Message whenever they are asked for, and it delivers itself to a
 * ReplySentEvent.Handler.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.protocol.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ReplySentEvent extends AbstractTransportEvent {

    public interface Handler extends EventHandler {
        public void handle(ReplySentEvent event);
    }

    private final String username;
    private final Message message;

    public ReplySentEvent(Domain domain, String localAddress, int localPort, String remoteAddress, int remotePort, String username, Message message) {
        super(domain, localAddress, localPort, remoteAddress, remotePort);
        this.username = username;
        // The message is checked by Assert.notNull because getReply and getParameters read it on
        // every call, while username is stored unchecked and may be null.
        Assert.notNull(message);
        this.message = message;
    }

    public String getUsername() {
        return username;
    }

    public String getReply() {
        return message.getName();
    }

    public String getParameters() {
        return message.getParametersString();
    }

    /**
     * Casts the handler to this class's Handler, so passing any other EventHandler throws
     * ClassCastException instead of being skipped.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

}
