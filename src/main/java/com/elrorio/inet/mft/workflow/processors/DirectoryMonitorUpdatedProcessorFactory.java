/*
 * Pairs the directory-monitor-updated event class with a processor for it. supports accepts only
 * that exact class, and createProcessor builds a new DirectoryMonitorUpdatedProcessor for the
 * domain it is given. The event class is looked up by name on first use and kept in a static
 * field.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class DirectoryMonitorUpdatedProcessorFactory extends AbstractEventProcessorFactory {
    public DirectoryMonitorUpdatedProcessorFactory(EventContext eventContext) {
        super(eventContext);
    }

    protected boolean supports(Class eventClass) {
        // This is an identity test, so a subclass of the event class does not match. The first
        // call fills the cache field before comparing.
        return eventClass == (directoryMonitorUpdatedEventClass == null ? directoryMonitorUpdatedEventClass = loadClass("com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent") : directoryMonitorUpdatedEventClass);
    }

    protected EventProcessor createProcessor(Domain domain) {
        return new DirectoryMonitorUpdatedProcessor(domain);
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
     * Null until supports first resolves the class. After that it holds the resolved Class.
     */
    static Class directoryMonitorUpdatedEventClass;
}
