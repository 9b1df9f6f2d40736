/*
 * Subscribes to CommandReceivedEvent on the given domain when constructed and hands each received
 * event to the inherited processEvent.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class CommandReceivedProcessor extends EventProcessor implements CommandReceivedEvent.Handler {

    public CommandReceivedProcessor(Domain domain) {
        super(domain);
        this.domain.bind(CommandReceivedEvent.class, this);
    }

    public void destroy() {
        // Undoes the constructor's bind, using the same event class and the same instance.
        this.domain.unbind(CommandReceivedEvent.class, this);
    }

    @Override
    public void handle(CommandReceivedEvent event) {
        processEvent(event);
    }

}
