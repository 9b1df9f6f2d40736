package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class FailoverServiceConfigRequest
        implements Request<FailoverServiceConfigRequestHandler> {

    private final FailoverServiceConfiguration config;

    public FailoverServiceConfigRequest(FailoverServiceConfiguration config) {
        Assert.notNull(config);

        this.config = config;
    }

    public boolean accept(FailoverServiceConfigRequestHandler failoverServiceConfigRequestHandler, EventContext context) throws RequestException {
        failoverServiceConfigRequestHandler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public FailoverServiceConfiguration getConfig() {
        return config;
    }
}
