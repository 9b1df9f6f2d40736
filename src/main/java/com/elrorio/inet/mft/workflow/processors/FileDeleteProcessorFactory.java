/*
 * Produces file-delete processors for a given domain, and its supports check answers true only for
 * the exact FileDeleteEvent class.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class FileDeleteProcessorFactory extends AbstractEventProcessorFactory {
    public FileDeleteProcessorFactory(EventContext eventContext) {
        super(eventContext);
    }

    protected boolean supports(Class eventClass) {
        // Compares with ==, so a subclass of FileDeleteEvent is not supported.
        return eventClass == FileDeleteEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        // The new processor binds itself to the domain in its constructor, so no registration is
        // done here.
        return new FileDeleteProcessor(domain);
    }
}
