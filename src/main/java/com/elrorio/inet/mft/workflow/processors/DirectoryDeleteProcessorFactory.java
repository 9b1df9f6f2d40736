/*
 * Plugs DirectoryDeleteProcessor into the shared factory base: supports accepts only the exact
 * DirectoryDeleteEvent class, and createProcessor builds one processor per domain it is given.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class DirectoryDeleteProcessorFactory extends AbstractEventProcessorFactory {

    public DirectoryDeleteProcessorFactory(EventContext context) {
        super(context);
    }

    protected boolean supports(Class type) {
        // An identity comparison on Class, so subclasses of the event and a null type both yield
        // false.
        return type == DirectoryDeleteEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        // The constructor binds the new processor to the domain, so the returned instance is
        // already subscribed.
        return new DirectoryDeleteProcessor(domain);
    }

}
