/*
 * Hands download-started events from a domain to the inherited EventProcessor handling; the
 * constructor binds the instance for FileDownloadStartedEvent, and destroy unbinds it.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.FileDownloadStartedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class FileDownloadStartedProcessor extends EventProcessor implements FileDownloadStartedEvent.Handler {
    public FileDownloadStartedProcessor(Domain domain) {
        super(domain);
        this.domain.bind(FileDownloadStartedEvent.class, this);
    }

    public void destroy() {
        // Reverses the constructor's bind with the same event class and instance.
        domain.unbind(FileDownloadStartedEvent.class, this);
    }

    public void handle(FileDownloadStartedEvent event) {
        processEvent(event);
    }
}
