package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class FailoverConfigRequest implements Request<FailoverConfigRequestHandler> {

    private FailoverServiceConfiguration configuration;

    public boolean accept(FailoverConfigRequestHandler failoverConfigRequestHandler, EventContext eventContext)
            throws RequestException {
        failoverConfigRequestHandler.handle(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public FailoverServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(FailoverServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }
}
