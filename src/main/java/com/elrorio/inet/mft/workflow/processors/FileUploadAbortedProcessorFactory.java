/*
 * Hooks for the AbstractEventProcessorFactory base: claims only FileUploadAbortedEvent and builds
 * a FileUploadAbortedProcessor for the given Domain.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.FileUploadAbortedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class FileUploadAbortedProcessorFactory extends AbstractEventProcessorFactory {
    public FileUploadAbortedProcessorFactory(EventContext context) {
        super(context);
    }

    protected boolean supports(Class cls) {
        // Matches on exact class identity, so a subclass of the event type returns false here.
        return cls == FileUploadAbortedEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        // The returned processor has already bound itself to the domain in its constructor.
        return new FileUploadAbortedProcessor(domain);
    }
}
