package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class JmxConfigurationRequest
    implements Request<JmxConfigurationRequestHandler>{

    public JmxConfigurationRequest(JmxServiceConfiguration configuration){
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public boolean accept(JmxConfigurationRequestHandler handler, EventContext context) throws RequestException{
        handler.handle(this, context);

        return true;
    }

    public void onNotHandled() throws RequestException{
        throw new RequestNotHandledException(this);
    }

    public JmxServiceConfiguration getConfiguration(){

        return configuration;
    }

    private final JmxServiceConfiguration configuration;
}
