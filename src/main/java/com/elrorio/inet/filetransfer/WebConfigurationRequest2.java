package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class WebConfigurationRequest2 implements Request<WebConfigurationRequestHandler2> {
    private final WebConfiguration configuration;
    private final TaggedProperties[] properties;
    private final byte[] data;

    public WebConfigurationRequest2(WebConfiguration configuration, TaggedProperties[] properties, byte[] data) {
        Assert.notNull(configuration);
        this.configuration = configuration;
        Assert.notNull(properties);
        this.properties = properties;
        Assert.notNull(data);
        this.data = data;
    }

    public boolean accept(WebConfigurationRequestHandler2 handler, EventContext context) throws Request.RequestException {
        handler.handleWebConfiguration(this, context);
        return true;
    }

    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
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
