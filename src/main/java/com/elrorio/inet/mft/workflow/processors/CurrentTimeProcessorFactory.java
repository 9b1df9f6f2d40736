/*
 * Builds a CurrentTimeProcessor for a domain when a CreateEventProcessorRequest names
 * CurrentTimeEvent. Registration with the context happens in the superclass constructor.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class CurrentTimeProcessorFactory extends AbstractEventProcessorFactory {

    public CurrentTimeProcessorFactory(EventContext context) {
        super(context);
    }

    @Override
    protected boolean supports(Class eventClass) {
        // This is an identity comparison, so a subclass of CurrentTimeEvent is not accepted.
        return (eventClass == CurrentTimeEvent.class);
    }

    @Override
    protected EventProcessor createProcessor(Domain domain) {
        return new CurrentTimeProcessor(domain);
    }
}
