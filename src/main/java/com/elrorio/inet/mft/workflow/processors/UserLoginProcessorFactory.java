/*
 * Supplies a UserLoginProcessor for each domain passed to createProcessor, for the login event
 * type.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class UserLoginProcessorFactory extends AbstractEventProcessorFactory {

    public UserLoginProcessorFactory(EventContext eventContext) {
        super(eventContext);
    }

    /**
     * Compares class identity with ==, so only UserLoginEvent itself matches, not a subclass.
     */
    protected boolean supports(Class eventClass) {
        return eventClass == UserLoginEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        return new UserLoginProcessor(domain);
    }

}
