/*
 * Supplies a UserPasswordChangedProcessor for each domain passed to createProcessor, for the
 * password change event type.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.UserPasswordChangedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class UserPasswordChangedProcessorFactory extends AbstractEventProcessorFactory {

    public UserPasswordChangedProcessorFactory(EventContext eventContext) {
        super(eventContext);
    }

    /**
     * Compares class identity with ==, so only UserPasswordChangedEvent itself matches, not a
     * subclass.
     */
    protected boolean supports(Class eventClass) {
        return eventClass == UserPasswordChangedEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        return new UserPasswordChangedProcessor(domain);
    }


}
