package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class ProxyServiceConfigRequest implements Request<ProxyServiceConfigRequestHandler> {
    private final ProxyServiceDescriptor descriptor;
    private ProxyServiceSettings config;

    public ProxyServiceConfigRequest(ProxyServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public ProxyServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public ProxyServiceSettings getConfig() {
        return config;
    }

    public void setConfig(ProxyServiceSettings config) {
        Assert.notNull(config);
        this.config = config;
    }

    public boolean accept(ProxyServiceConfigRequestHandler handler, EventContext ctx) throws RequestException {
        try {
            return handler.handle(this, ctx);
        } catch (Exception e) {
            throw new RequestException(this, e);
        }
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
