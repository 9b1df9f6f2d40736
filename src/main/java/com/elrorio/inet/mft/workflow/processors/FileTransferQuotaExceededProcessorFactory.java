/*
 * Supplies transfer-quota-exceeded processors for a domain, supporting only the exact
 * FileTransferQuotaExceededEvent class.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.FileTransferQuotaExceededEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class FileTransferQuotaExceededProcessorFactory extends AbstractEventProcessorFactory {
    public FileTransferQuotaExceededProcessorFactory(EventContext eventContext) {
        super(eventContext);
    }

    protected boolean supports(Class eventClass) {
        // Class identity test, so FileDownloadQuotaExceededEvent and any subclass of this event
        // are not matched.
        return eventClass == FileTransferQuotaExceededEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        // Returns a processor already bound to the domain by its own constructor.
        return new FileTransferQuotaExceededProcessor(domain);
    }
}
