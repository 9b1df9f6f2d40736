/*
 * Factory hooks that accept only the ReverseProxyDeletedEvent class and build a
 * ResourceDeletedProcessor for a given domain. The event context passes unchanged to the base
 * factory.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class ResourceDeletedProcessorFactory extends AbstractEventProcessorFactory {
    public ResourceDeletedProcessorFactory(EventContext eventContext) {
        super(eventContext);
    }

    protected boolean supports(Class eventClass) {
        // Compares Class objects by reference, so only the exact ReverseProxyDeletedEvent class
        // matches and a subclass does not.
        return eventClass == ReverseProxyDeletedEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        return new ResourceDeletedProcessor(domain);
    }
}
