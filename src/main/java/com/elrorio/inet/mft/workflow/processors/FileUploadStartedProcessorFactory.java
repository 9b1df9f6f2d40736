/*
 * Implements the two factory hooks for FileUploadStartedEvent: a type check and creation of a
 * FileUploadStartedProcessor for the given Domain.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.FileUploadStartedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class FileUploadStartedProcessorFactory extends AbstractEventProcessorFactory {

    public FileUploadStartedProcessorFactory(EventContext context) {
        super(context);
    }

    protected boolean supports(Class cls) {
        // Exact class match: passing a subclass or a different event class returns false.
        return cls == FileUploadStartedEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        // The processor registers itself on the domain during construction, so it can receive
        // events as soon as it is returned.
        return new FileUploadStartedProcessor(domain);
    }

}
