package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class JmxConfigurationRequest implements Request<JmxConfigurationRequestHandler> {

    private final JmxServiceConfiguration configuration;

    public JmxConfigurationRequest(JmxServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public boolean accept(JmxConfigurationRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public JmxServiceConfiguration getConfiguration() {
        return configuration;
    }

}
