/*
 * Makes FileDownloadStartedProcessor instances for a domain and declares support for the
 * FileDownloadStartedEvent class alone.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.FileDownloadStartedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class FileDownloadStartedProcessorFactory extends AbstractEventProcessorFactory {
    public FileDownloadStartedProcessorFactory(EventContext eventContext) {
        super(eventContext);
    }

    protected boolean supports(Class eventClass) {
        // Exact identity check, so even a subclass of FileDownloadStartedEvent yields false.
        return eventClass == FileDownloadStartedEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        // Construction also binds the new processor to the domain.
        return new FileDownloadStartedProcessor(domain);
    }
}
