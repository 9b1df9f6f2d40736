/*
 * Carries one command received on a connection, with the base event's local and remote addresses
 * and ports and the session's user name. Its command name and parameter text are read from the
 * wrapped Message on each call, and it delivers itself to a CommandReceivedEvent.Handler.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.protocol.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class CommandReceivedEvent extends AbstractTransportEvent {

    public interface Handler extends EventHandler {
        public void handle(CommandReceivedEvent event);
    }

    private final String username;
    private final Message message;

    public CommandReceivedEvent(Domain domain, String localAddress, int localPort, String remoteAddress, int remotePort, String username, Message message) {
        super(domain, localAddress, localPort, remoteAddress, remotePort);
        this.username = username;
        // The message is required because getCommand and getParameters read it on every call;
        // username is stored unchecked.
        Assert.notNull(message);
        this.message = message;
    }

    public String getUsername() {
        return username;
    }

    public String getCommand() {
        return message.getName();
    }

    public String getParameters() {
        return message.getParametersString();
    }

    /**
     * Casts to CommandReceivedEvent.Handler, so any other handler type throws ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

}
