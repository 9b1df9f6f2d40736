package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class JmxConfigurationRequest implements Request<JmxConfigurationRequestHandler> {

    private final JmxServiceConfiguration configuration;

    public JmxConfigurationRequest(JmxServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public boolean accept(JmxConfigurationRequestHandler requestHandler, EventContext eventContext) throws RequestException {
        requestHandler.handleEvent(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public JmxServiceConfiguration getConfiguration() {
        return configuration;
    }
}
