/*
 * Receives email-file-sent events for one domain and forwards each to the inherited processEvent.
 * The constructor registers this handler with the domain under the event class, and destroy
 * removes it using the same class. The class is looked up by name once and cached.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.EmailFileSentEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class EmailFileSentProcessor extends EventProcessor implements EmailFileSentEvent.Handler {
    public EmailFileSentProcessor(Domain domain) {
        super(domain);
        // Registration happens in the constructor, so every instance is bound from creation until
        // destroy.
        this.domain.bind(emailFileSentEventClass == null ? emailFileSentEventClass = loadClass("com.elrorio.inet.mft.transport.events.EmailFileSentEvent") : emailFileSentEventClass, this);
    }

    public void destroy() {
        // If the cache is empty here, it is filled first, so the unbind uses the same Class as the
        // bind.
        domain.unbind(emailFileSentEventClass == null ? emailFileSentEventClass = loadClass("com.elrorio.inet.mft.transport.events.EmailFileSentEvent") : emailFileSentEventClass, this);
    }

    public void handle(EmailFileSentEvent event) {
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
     * Null until the first lookup.
     */
    static Class emailFileSentEventClass;
}
