package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class FailoverServiceConfigurationRequest implements Request<FailoverServiceConfigurationRequestHandler> {

    private final FailoverServiceConfiguration configuration;

    public FailoverServiceConfigurationRequest(FailoverServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public boolean accept(FailoverServiceConfigurationRequestHandler handler, EventContext context)
            throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public FailoverServiceConfiguration getConfiguration() {
        return configuration;
    }

}
