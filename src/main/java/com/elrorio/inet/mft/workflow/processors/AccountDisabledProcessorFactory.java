/*
 * Answers a CreateEventProcessorRequest for AccountDisabledEvent by building an
 * AccountDisabledProcessor bound to the request's domain. Registration with the context happens in
 * the superclass constructor.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.security.AccountDisabledEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class AccountDisabledProcessorFactory extends AbstractEventProcessorFactory {

    public AccountDisabledProcessorFactory(EventContext context) {
        super(context);
    }

    @Override
    protected boolean supports(Class eventClass) {
        // This is an exact class check, so a subclass of AccountDisabledEvent is not accepted.
        return (eventClass == AccountDisabledEvent.class);
    }

    @Override
    protected EventProcessor createProcessor(Domain domain) {
        return new AccountDisabledProcessor(domain);
    }
}
