/*
 * Connects a domain's file-rename events to the inherited EventProcessor handling, subscribing on
 * construction and unsubscribing in destroy.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class FileRenameProcessor extends EventProcessor implements FileRenameEvent.Handler {

    public FileRenameProcessor(Domain domain) {
        super(domain);
        this.domain.bind(FileRenameEvent.class, this);
    }

    public void destroy() {
        domain.unbind(FileRenameEvent.class, this);
    }

    public void handle(FileRenameEvent event) {
        // Forwards the event unchanged; all processing is done by processEvent.
        processEvent(event);
    }
}
