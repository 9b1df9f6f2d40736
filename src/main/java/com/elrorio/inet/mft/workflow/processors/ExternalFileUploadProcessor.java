/*
 * Receives external-file-upload events for one domain and forwards each to the inherited
 * processEvent. The constructor binds this handler with the domain for the event class, and
 * destroy unbinds it using the same class. The class is looked up by name once and cached in a
 * static field.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class ExternalFileUploadProcessor extends EventProcessor implements ExternalFileUploadEvent.Handler {
    public ExternalFileUploadProcessor(Domain domain) {
        super(domain);
        // Binding in the constructor means every instance receives events as soon as it exists.
        this.domain.bind(externalFileUploadEventClass == null ? externalFileUploadEventClass = loadClass("com.elrorio.inet.mft.common.ExternalFileUploadEvent") : externalFileUploadEventClass, this);
    }

    public void destroy() {
        // Reads the same cache as the constructor, so the unbind key equals the bind key.
        domain.unbind(externalFileUploadEventClass == null ? externalFileUploadEventClass = loadClass("com.elrorio.inet.mft.common.ExternalFileUploadEvent") : externalFileUploadEventClass, this);
    }

    public void handle(ExternalFileUploadEvent event) {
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
     * Null until first resolved, and independent of the factory's field.
     */
    static Class externalFileUploadEventClass;
}
