package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class FtpConfigurationRequest implements Request<FtpConfigurationRequestHandler> {
    private final FtpConfiguration configuration;

    public FtpConfigurationRequest(FtpConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public FtpConfiguration getConfiguration() {
        return configuration;
    }

    public boolean accept(FtpConfigurationRequestHandler handler, EventContext ctx) throws RequestException {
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
