/*
 * Builds FileDownloadProcessor instances per domain and claims only the FileDownloadEvent class.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class FileDownloadProcessorFactory extends AbstractEventProcessorFactory {
    public FileDownloadProcessorFactory(EventContext eventContext) {
        super(eventContext);
    }

    protected boolean supports(Class eventClass) {
        // Exact class match, so subclasses of FileDownloadEvent are not claimed.
        return eventClass == FileDownloadEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        // Each call yields a new processor, already bound to the domain by its constructor.
        return new FileDownloadProcessor(domain);
    }
}
