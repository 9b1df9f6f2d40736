/*
 * Answers a CreateEventProcessorRequest for CommandReceivedEvent with a new
 * CommandReceivedProcessor bound to the request's domain. Registration with the context happens in
 * the superclass constructor.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class CommandReceivedProcessorFactory extends AbstractEventProcessorFactory {

    public CommandReceivedProcessorFactory(EventContext context) {
        super(context);
    }

    @Override
    protected boolean supports(Class eventClass) {
        // Only the exact class matches, so a subclass of CommandReceivedEvent produces no
        // processor.
        return (eventClass == CommandReceivedEvent.class);
    }

    @Override
    protected EventProcessor createProcessor(Domain domain) {
        return new CommandReceivedProcessor(domain);
    }
}
