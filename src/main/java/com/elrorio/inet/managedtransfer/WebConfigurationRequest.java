package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class WebConfigurationRequest
        implements Request<ItemRequestHandler> {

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

    public boolean accept(ItemRequestHandler handler, EventContext context) throws RequestException {

        handler.visit(this, context);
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
