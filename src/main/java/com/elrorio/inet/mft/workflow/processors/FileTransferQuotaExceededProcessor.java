/*
 * Forwards transfer-quota-exceeded events, whose class is defined in the common package, from a
 * domain to the inherited processEvent; the instance binds itself for that event class when
 * constructed and unbinds in destroy.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.FileTransferQuotaExceededEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class FileTransferQuotaExceededProcessor extends EventProcessor implements FileTransferQuotaExceededEvent.Handler {
    public FileTransferQuotaExceededProcessor(Domain domain) {
        super(domain);
        this.domain.bind(FileTransferQuotaExceededEvent.class, this);
    }

    public void destroy() {
        domain.unbind(FileTransferQuotaExceededEvent.class, this);
    }

    public void handle(FileTransferQuotaExceededEvent event) {
        // No filtering here; every event delivered to this handler goes to processEvent.
        processEvent(event);
    }
}
