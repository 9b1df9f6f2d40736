/*
 * Factory hooks that accept only FileUploadEvent and create a FileUploadProcessor bound to the
 * supplied Domain.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class FileUploadProcessorFactory extends AbstractEventProcessorFactory {
    public FileUploadProcessorFactory(EventContext context) {
        super(context);
    }

    protected boolean supports(Class cls) {
        // Identity comparison: a subclass of FileUploadEvent or a null class returns false.
        return cls == FileUploadEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        // Construction binds the processor to the domain, so no separate registration step
        // follows.
        return new FileUploadProcessor(domain);
    }
}
