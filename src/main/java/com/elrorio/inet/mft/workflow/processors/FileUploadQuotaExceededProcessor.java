/*
 * Routes FileUploadQuotaExceededEvent from a Domain into the shared EventProcessor logic. The
 * constructor binds the instance as that event's handler, handle forwards each event to
 * processEvent, and destroy releases the binding.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class FileUploadQuotaExceededProcessor extends EventProcessor implements FileUploadQuotaExceededEvent.Handler {

    public FileUploadQuotaExceededProcessor(Domain domain) {
        super(domain);
        // Registration is a side effect of construction, so creating an instance is enough to
        // start receiving events.
        this.domain.bind(FileUploadQuotaExceededEvent.class, this);
    }

    @Override public void destroy() {
        domain.unbind(FileUploadQuotaExceededEvent.class, this);
    }

    public void handle(FileUploadQuotaExceededEvent event) {
        processEvent(event);
    }

}
