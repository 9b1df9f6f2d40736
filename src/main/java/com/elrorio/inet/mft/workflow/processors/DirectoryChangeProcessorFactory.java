/*
 * Answers a CreateEventProcessorRequest for DirectoryChangeEvent by building a
 * DirectoryChangeProcessor bound to the request's domain. Registration with the context happens in
 * the superclass constructor.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.DirectoryChangeEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class DirectoryChangeProcessorFactory extends AbstractEventProcessorFactory {

    public DirectoryChangeProcessorFactory(EventContext context) {
        super(context);
    }

    @Override
    protected boolean supports(Class eventClass) {
        // Only the exact class matches, so a subclass of DirectoryChangeEvent yields no processor.
        return (eventClass == DirectoryChangeEvent.class);
    }

    @Override
    protected EventProcessor createProcessor(Domain domain) {
        return new DirectoryChangeProcessor(domain);
    }

}
