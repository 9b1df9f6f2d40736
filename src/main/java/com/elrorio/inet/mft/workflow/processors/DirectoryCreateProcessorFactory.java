/*
 * Builds a DirectoryCreateProcessor for a domain when a CreateEventProcessorRequest names
 * DirectoryCreateEvent. Registration with the context happens in the superclass constructor.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.DirectoryCreateEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class DirectoryCreateProcessorFactory extends AbstractEventProcessorFactory {

    public DirectoryCreateProcessorFactory(EventContext context) {
        super(context);
    }

    @Override
    protected boolean supports(Class eventClass) {
        // Uses identity comparison, so a subclass of DirectoryCreateEvent is not accepted and the
        // request is left unchanged.
        return (eventClass == DirectoryCreateEvent.class);
    }

    @Override
    protected EventProcessor createProcessor(Domain domain) {
        return new DirectoryCreateProcessor(domain);
    }
}
