/*
 * Passes FileUploadStartedEvent instances raised on a Domain to the inherited processEvent logic.
 * The constructor binds the instance as handler, and destroy unbinds it with the same class and
 * instance.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.FileUploadStartedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class FileUploadStartedProcessor extends EventProcessor implements FileUploadStartedEvent.Handler {

    public FileUploadStartedProcessor(Domain domain) {
        super(domain);
        // This runs after super(domain), the call that receives the domain; the processor is live
        // from here until destroy.
        this.domain.bind(FileUploadStartedEvent.class, this);
    }

    @Override public void destroy() {
        domain.unbind(FileUploadStartedEvent.class, this);
    }

    public void handle(FileUploadStartedEvent event) {
        processEvent(event);
    }
}
