/*
 * Pairs the email-file-retrieved event class with EmailFileRetrievedProcessor. supports accepts
 * that exact class only, and createProcessor returns a new processor for the given domain. The
 * class is resolved from its name on first use and cached in a static field.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class EmailFileRetrievedProcessorFactory extends AbstractEventProcessorFactory {
    public EmailFileRetrievedProcessorFactory(EventContext eventContext) {
        super(eventContext);
    }

    protected boolean supports(Class eventClass) {
        // The == comparison means a subclass of the event class is not supported.
        return eventClass == (emailFileRetrievedEventClass == null ? emailFileRetrievedEventClass = loadClass("com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent") : emailFileRetrievedEventClass);
    }

    protected EventProcessor createProcessor(Domain domain) {
        return new EmailFileRetrievedProcessor(domain);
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
    static Class emailFileRetrievedEventClass;
}
