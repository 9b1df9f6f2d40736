/*
 * Receives external-file-download events for one domain and hands each to the inherited
 * processEvent. The processor binds itself to the domain under the event class during
 * construction, and unbinds under the same class in destroy. Both paths read one static field that
 * is filled by name on first use.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class ExternalFileDownloadProcessor extends EventProcessor implements ExternalFileDownloadEvent.Handler {
    public ExternalFileDownloadProcessor(Domain domain) {
        super(domain);
        // A missing event class makes construction fail with NoClassDefFoundError, and the cause
        // holds the ClassNotFoundException.
        this.domain.bind(externalFileDownloadEventClass == null ? externalFileDownloadEventClass = loadClass("com.elrorio.inet.mft.common.ExternalFileDownloadEvent") : externalFileDownloadEventClass, this);
    }

    public void destroy() {
        // Unbinding uses the same cached Class as the bind, so the registration that is removed
        // matches.
        domain.unbind(externalFileDownloadEventClass == null ? externalFileDownloadEventClass = loadClass("com.elrorio.inet.mft.common.ExternalFileDownloadEvent") : externalFileDownloadEventClass, this);
    }

    public void handle(ExternalFileDownloadEvent event) {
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
     * Null until the constructor or destroy first resolves the class.
     */
    static Class externalFileDownloadEventClass;
}
