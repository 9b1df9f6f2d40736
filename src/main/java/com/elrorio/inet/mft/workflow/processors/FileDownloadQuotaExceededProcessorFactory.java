/*
 * Supplies download-quota-exceeded processors for a domain; supports is true only when the event
 * class is exactly FileDownloadQuotaExceededEvent.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class FileDownloadQuotaExceededProcessorFactory extends AbstractEventProcessorFactory {

    public FileDownloadQuotaExceededProcessorFactory(EventContext eventContext) {
        super(eventContext);
    }

    protected boolean supports(Class eventClass) {
        // Uses == on Class objects, so subclasses are rejected.
        return eventClass == FileDownloadQuotaExceededEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        // The returned processor has already bound itself to the domain.
        return new FileDownloadQuotaExceededProcessor(domain);
    }
}
