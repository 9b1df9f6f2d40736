package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class JmxConfigurationRequest2 implements Request<JmxConfigurationRequestHandler2> {

    private JmxServiceConfiguration configuration;

    public boolean accept(JmxConfigurationRequestHandler2 handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public JmxServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(JmxServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }
}
