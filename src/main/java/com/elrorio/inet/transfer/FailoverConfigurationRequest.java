package com.elrorio.inet.transfer;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class FailoverConfigurationRequest implements Request<FailoverConfigurationEventHandler> {

    private final FailoverServiceConfiguration configuration;

    public FailoverConfigurationRequest(FailoverServiceConfiguration config) {
        Assert.notNull(config);
        configuration = config;
    }

    public boolean accept(FailoverConfigurationEventHandler handler, EventContext context) throws RequestException {
        handler.handleEvent(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public FailoverServiceConfiguration getConfiguration() {
        return configuration;
    }
}
