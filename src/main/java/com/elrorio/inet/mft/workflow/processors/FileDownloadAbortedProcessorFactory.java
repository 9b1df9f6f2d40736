/*
 * Creates aborted-download processors for a given domain and reports support for the
 * FileDownloadAbortedEvent class only.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.FileDownloadAbortedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class FileDownloadAbortedProcessorFactory extends AbstractEventProcessorFactory {
    public FileDownloadAbortedProcessorFactory(EventContext eventContext) {
        super(eventContext);
    }

    protected boolean supports(Class eventClass) {
        // Identity comparison of Class objects, so any subclass of FileDownloadAbortedEvent
        // returns false.
        return eventClass == FileDownloadAbortedEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        // Returns a processor that has already bound itself to the domain.
        return new FileDownloadAbortedProcessor(domain);
    }
}
