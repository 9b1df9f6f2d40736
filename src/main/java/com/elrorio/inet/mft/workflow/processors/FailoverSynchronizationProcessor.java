/*
 * Receives failover-synchronization events for one domain and passes each to the inherited
 * processEvent. The constructor registers this handler with the domain under the event class, and
 * destroy removes it under that same class. The class is resolved by name on first use and cached,
 * so later binds, unbinds and lookups skip Class.forName.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.FailoverSynchronizationEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class FailoverSynchronizationProcessor extends EventProcessor implements FailoverSynchronizationEvent.Handler {
    public FailoverSynchronizationProcessor(Domain domain) {
        super(domain);
        // The event class resolved here is the key that destroy must use later to remove this
        // registration.
        this.domain.bind(failoverSynchronizationEventClass == null ? failoverSynchronizationEventClass = loadClass("com.elrorio.inet.mft.common.FailoverSynchronizationEvent") : failoverSynchronizationEventClass, this);
    }

    public void destroy() {
        // If the cache is empty here, it is filled first, which gives the same Class that was used
        // to bind.
        domain.unbind(failoverSynchronizationEventClass == null ? failoverSynchronizationEventClass = loadClass("com.elrorio.inet.mft.common.FailoverSynchronizationEvent") : failoverSynchronizationEventClass, this);
    }

    public void handle(FailoverSynchronizationEvent event) {
        processEvent(event);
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
     * Null until the first bind or unbind resolves the class.
     */
    static Class failoverSynchronizationEventClass;
}
