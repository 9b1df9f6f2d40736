/*
 * Supplies a UserLogoutProcessor for each domain passed to createProcessor, for the logout event
 * type.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class UserLogoutProcessorFactory extends AbstractEventProcessorFactory {

    public UserLogoutProcessorFactory(EventContext eventContext) {
        super(eventContext);
    }

    /**
     * Compares class identity with ==, so only UserLogoutEvent itself matches, not a subclass.
     */
    protected boolean supports(Class eventClass) {
        return eventClass == UserLogoutEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        return new UserLogoutProcessor(domain);
    }

}
