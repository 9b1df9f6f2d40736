/*
 * Forwards download-quota-exceeded events, whose class comes from the common package rather than
 * the transport events, to the inherited processEvent; the instance registers with the domain on
 * construction and deregisters in destroy.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class FileDownloadQuotaExceededProcessor extends EventProcessor implements FileDownloadQuotaExceededEvent.Handler {
    public FileDownloadQuotaExceededProcessor(Domain domain) {
        super(domain);
        this.domain.bind(FileDownloadQuotaExceededEvent.class, this);
    }

    public void destroy() {
        // Mirrors the constructor's bind with the same event class and this instance.
        domain.unbind(FileDownloadQuotaExceededEvent.class, this);
    }

    public void handle(FileDownloadQuotaExceededEvent fileDownloadQuotaExceededEvent) {
        processEvent(fileDownloadQuotaExceededEvent);
    }
}
