/*
 * Receives email-file-retrieved events for one domain and passes each to the inherited
 * processEvent. The constructor binds this handler to the domain under the event class, and
 * destroy unbinds it under the same class. The class comes from the transport events package and
 * is resolved by name and cached on first use.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class EmailFileRetrievedProcessor extends EventProcessor implements EmailFileRetrievedEvent.Handler {
    public EmailFileRetrievedProcessor(Domain domain) {
        super(domain);
        // The name must match the imported EmailFileRetrievedEvent, or handle and the binding key
        // would refer to different types.
        this.domain.bind(emailFileRetrievedEventClass == null ? emailFileRetrievedEventClass = loadClass("com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent") : emailFileRetrievedEventClass, this);
    }

    public void destroy() {
        // Uses the same cache as the constructor, so the unbind key equals the bind key.
        domain.unbind(emailFileRetrievedEventClass == null ? emailFileRetrievedEventClass = loadClass("com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent") : emailFileRetrievedEventClass, this);
    }

    public void handle(EmailFileRetrievedEvent event) {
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
     * Null until first resolved, and separate from the factory's field.
     */
    static Class emailFileRetrievedEventClass;
}
