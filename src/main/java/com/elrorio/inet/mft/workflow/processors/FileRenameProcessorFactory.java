/*
 * Creates rename processors for a domain and supports the FileRenameEvent class exactly, nothing
 * else.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class FileRenameProcessorFactory extends AbstractEventProcessorFactory {
    public FileRenameProcessorFactory(EventContext eventContext) {
        super(eventContext);
    }

    protected boolean supports(Class eventClass) {
        // Uses == rather than isAssignableFrom, so subclasses are not accepted.
        return eventClass == FileRenameEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        // The processor binds itself to the domain while being constructed.
        return new FileRenameProcessor(domain);
    }
}
