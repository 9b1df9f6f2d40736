/*
 * Factory hooks that recognise only IPAccessRulesUpdatedEvent and build an
 * IPAccessUpdatedProcessor for a given Domain.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class IPAccessUpdatedProcessorFactory extends AbstractEventProcessorFactory {
    public IPAccessUpdatedProcessorFactory(EventContext context) {
        super(context);
    }

    protected boolean supports(Class cls) {
        // Exact class identity: subclasses of IPAccessRulesUpdatedEvent return false.
        return cls == IPAccessRulesUpdatedEvent.class;
    }

    protected EventProcessor createProcessor(Domain domain) {
        // The returned processor has bound itself to the domain in its constructor.
        return new IPAccessUpdatedProcessor(domain);
    }
}
