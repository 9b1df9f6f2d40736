/*
 * Passes download events from a domain to the inherited processEvent; the constructor subscribes
 * the instance for FileDownloadEvent and destroy unsubscribes it.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class FileDownloadProcessor extends EventProcessor implements FileDownloadEvent.Handler {

    public FileDownloadProcessor(Domain domain) {
        super(domain);
        this.domain.bind(FileDownloadEvent.class, this);
    }

    public void destroy() {
        domain.unbind(FileDownloadEvent.class, this);
    }

    public void handle(FileDownloadEvent event) {
        // Adds no handling of its own; everything beyond this forwarding lies in processEvent.
        processEvent(event);
    }
}
