/*
 * Base for per-domain services that answer GetServicesRequest by adding themselves to it. A
 * subclass is listed only between bindEvents, which binds it on the domain context, and destroy,
 * which unbinds it. Both bind methods synchronize on the service.
 */
package com.elrorio.inet.mft.common;

import com.elrorio.util.Assert;
import com.elrorio.util.Destroyable;
import com.elrorio.util.event.EventContext;

import java.util.logging.Logger;

public abstract class DomainService implements Destroyable, GetServicesRequest.Handler {
    protected final EventContext domain;
    protected final Logger logger;

    protected DomainService(EventContext domain) {
        Assert.notNull(domain);
        this.domain = domain;
        // getLogger returns one shared logger per name, so all services log to the same one.
        this.logger = Logger.getLogger("elrorio.inet.mft.domain");
    }

    public EventContext getDomain() {
        return domain;
    }

    public void handle(GetServicesRequest request) {
        request.addService(this);
    }

    public void destroy() {
        unbindEvents();
    }

    protected synchronized void bindEvents() {
        domain.bind(GetServicesRequest.class, this);
    }

    protected synchronized void unbindEvents() {
        domain.unbind(GetServicesRequest.class, this);
    }
}
