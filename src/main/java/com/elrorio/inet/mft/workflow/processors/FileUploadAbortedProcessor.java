/*
 * Connects a Domain's FileUploadAbortedEvent dispatch to the shared EventProcessor logic.
 * Construction registers the instance, handle passes each event to processEvent, and destroy
 * removes the registration.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.FileUploadAbortedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class FileUploadAbortedProcessor extends EventProcessor implements FileUploadAbortedEvent.Handler {

    public FileUploadAbortedProcessor(Domain domain) {
        super(domain);
        // Binding happens in the constructor, so a processor is registered as soon as it exists
        // and stays registered until destroy is called.
        this.domain.bind(FileUploadAbortedEvent.class, this);
    }

    @Override public void destroy() {
        domain.unbind(FileUploadAbortedEvent.class, this);
    }

    public void handle(FileUploadAbortedEvent event) {
        processEvent(event);
    }
}
