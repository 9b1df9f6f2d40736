/*
 * Feeds aborted-download events from a domain into the inherited EventProcessor logic, binding
 * itself as the domain's handler for FileDownloadAbortedEvent on construction and unbinding in
 * destroy.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.FileDownloadAbortedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class FileDownloadAbortedProcessor extends EventProcessor implements FileDownloadAbortedEvent.Handler {
    public FileDownloadAbortedProcessor(Domain domain) {
        super(domain);
        // Binding happens inside the constructor, so merely creating an instance registers it with
        // the domain.
        this.domain.bind(FileDownloadAbortedEvent.class, this);
    }

    public void destroy() {
        domain.unbind(FileDownloadAbortedEvent.class, this);
    }

    public void handle(FileDownloadAbortedEvent event) {
        processEvent(event);
    }
}
