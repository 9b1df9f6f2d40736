/*
 * Pairs the failover-synchronization event class with FailoverSynchronizationProcessor. supports
 * accepts only that exact class, and createProcessor builds a new processor for the given domain.
 * The event class is resolved by name on first use and kept in a static field.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class FailoverSynchronizationProcessorFactory extends AbstractEventProcessorFactory {
    public FailoverSynchronizationProcessorFactory(EventContext eventContext) {
        super(eventContext);
    }

    protected boolean supports(Class eventClass) {
        // The == test means only the exact event class matches. The first call fills the cache
        // before comparing.
        return eventClass == (failoverSynchronizationEventClass == null ? failoverSynchronizationEventClass = loadClass("com.elrorio.inet.mft.common.FailoverSynchronizationEvent") : failoverSynchronizationEventClass);
    }

    protected EventProcessor createProcessor(Domain domain) {
        // The processor registers itself with the domain in its own constructor.
        return new FailoverSynchronizationProcessor(domain);
    }

    // Resolves an event class by name, reporting a missing class as NoClassDefFoundError.
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Null until supports first resolves the class.
     */
    static Class failoverSynchronizationEventClass;
}
