/*
 * Feeds FileUploadEvent instances raised on a Domain into the shared EventProcessor handling. The
 * constructor binds the instance, handle forwards to processEvent, and destroy unbinds it.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class FileUploadProcessor extends EventProcessor implements FileUploadEvent.Handler {

    public FileUploadProcessor(Domain domain) {
        super(domain);
        this.domain.bind(FileUploadEvent.class, this);
    }

    /**
     * Unbinds the same class and instance that the constructor bound, so the pair must match for
     * the registration to be removed.
     */
    @Override public void destroy() {
        domain.unbind(FileUploadEvent.class, this);
    }

    public void handle(FileUploadEvent event) {
        processEvent(event);
    }
}
