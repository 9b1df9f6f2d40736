/*
 * Builds an AccountDeletedProcessor for a domain when a CreateEventProcessorRequest names
 * AccountDeletedEvent. Registration happens through the superclass constructor.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class AccountDeletedProcessorFactory extends AbstractEventProcessorFactory {

    public AccountDeletedProcessorFactory(EventContext context) {
        super(context);
    }

    @Override
    protected boolean supports(Class eventClass) {
        // Compares class identity, so a subclass of AccountDeletedEvent does not match and yields
        // no processor.
        return (eventClass == AccountDeletedEvent.class);
    }

    @Override
    protected EventProcessor createProcessor(Domain domain) {
        return new AccountDeletedProcessor(domain);
    }
}
