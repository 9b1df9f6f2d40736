/*
 * Builds an AccountUpdatedProcessor for a domain when a CreateEventProcessorRequest names
 * AccountUpdatedEvent. Registration with the context happens in the superclass constructor.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class AccountUpdatedProcessorFactory extends AbstractEventProcessorFactory {

    public AccountUpdatedProcessorFactory(EventContext context) {
        super(context);
    }

    @Override
    protected boolean supports(Class eventClass) {
        // Uses identity comparison, so a subclass of AccountUpdatedEvent does not match.
        return (eventClass == AccountUpdatedEvent.class);
    }

    @Override
    protected EventProcessor createProcessor(Domain domain) {
        return new AccountUpdatedProcessor(domain);
    }
}
