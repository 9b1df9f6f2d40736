/*
 * Supplies the AbstractEventProcessorFactory base with a type check limited to
 * FileUploadQuotaExceededEvent and a builder for FileUploadQuotaExceededProcessor.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class FileUploadQuotaExceededProcessorFactory extends AbstractEventProcessorFactory {
    public FileUploadQuotaExceededProcessorFactory(EventContext context) {
        super(context);
    }

    protected boolean supports(Class cls) {
        // Compares class objects with ==, so only the exact event class qualifies, not subclasses.
        return cls == FileUploadQuotaExceededEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        // The new processor binds itself to this domain while being constructed.
        return new FileUploadQuotaExceededProcessor(domain);
    }
}
