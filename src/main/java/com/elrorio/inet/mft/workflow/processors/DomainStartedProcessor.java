/*
 * Receives domain-started events for one domain and hands each to the inherited processEvent. The
 * constructor registers the instance with the domain under the event class, and destroy removes it
 * under the same class, so the processor stays registered until destroy runs.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class DomainStartedProcessor extends EventProcessor implements DomainStartedEvent.Handler {
    public DomainStartedProcessor(Domain domain) {
        super(domain);
        // The event class is resolved and cached on first construction. If it cannot be found,
        // construction fails with NoClassDefFoundError.
        this.domain.bind(domainStartedEventClass == null ? domainStartedEventClass = loadClass("com.elrorio.inet.mft.common.DomainStartedEvent") : domainStartedEventClass, this);
    }

    public void destroy() {
        // Unbinds under the same cached class that the constructor bound with, so the keys match.
        domain.unbind(domainStartedEventClass == null ? domainStartedEventClass = loadClass("com.elrorio.inet.mft.common.DomainStartedEvent") : domainStartedEventClass, this);
    }

    public void handle(DomainStartedEvent event) {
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
     * Kept apart from the factory's field of the same name. Each class fills its own field on
     * first use.
     */
    static Class domainStartedEventClass;
}
