package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class WebConfigurationRequest implements Request<WebConfigurationRequestHandler> {

    private final WebConfiguration configuration;
    private final TaggedProperties[] properties;
    private final byte[] data;

    public WebConfigurationRequest(WebConfiguration configuration, TaggedProperties[] properties, byte[] data) {
        Assert.notNull(configuration);
        this.configuration = configuration;
        Assert.notNull(properties);
        this.properties = properties;
        Assert.notNull(data);
        this.data = data;
    }

    public boolean accept(WebConfigurationRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public WebConfiguration getConfiguration() {
        return configuration;
    }

    public TaggedProperties[] getProperties() {
        return properties;
    }

    public byte[] getData() {
        return data;
    }
}
