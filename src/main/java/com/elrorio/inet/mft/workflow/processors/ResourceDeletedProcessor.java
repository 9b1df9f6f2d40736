/*
 * Routes deletions of FTP, SFTP and WebDAV reverse proxies into the shared EventProcessor pipeline
 * through a single ReverseProxyDeletedEvent handler. The constructor binds this one instance under
 * each of the three concrete event classes, and destroy unbinds the same three.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.resources.FtpReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.SftpReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.WebDavReverseProxyDeletedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class ResourceDeletedProcessor extends EventProcessor implements ReverseProxyDeletedEvent.Handler {

    public ResourceDeletedProcessor(Domain domain) {
        super(domain);
        // Makes three separate bindings, one per event class, all of which lead to the single
        // handle method below.
        domain.bind(FtpReverseProxyDeletedEvent.class, this);
        domain.bind(SftpReverseProxyDeletedEvent.class, this);
        domain.bind(WebDavReverseProxyDeletedEvent.class, this);
    }

    public void destroy() {
        // Unbinds exactly the three classes bound in the constructor; a class added there needs a
        // matching line here.
        domain.unbind(FtpReverseProxyDeletedEvent.class, this);
        domain.unbind(SftpReverseProxyDeletedEvent.class, this);
        domain.unbind(WebDavReverseProxyDeletedEvent.class, this);
    }

    @Override
    public void handle(ReverseProxyDeletedEvent reverseProxyDeletedEvent) {
        // Every bound event type reaches processEvent through this one method, with no branching
        // on the concrete class.
        processEvent(reverseProxyDeletedEvent);
    }
}
