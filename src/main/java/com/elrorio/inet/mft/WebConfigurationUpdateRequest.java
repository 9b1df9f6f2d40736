package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class WebConfigurationUpdateRequest implements Request<FolderRequestHandler> {

    private WebConfiguration configuration;
    private TaggedProperties[] properties;
    private byte[] data;

    public boolean accept(FolderRequestHandler handler, EventContext context) throws RequestException {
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

    public void update(WebConfiguration configuration, TaggedProperties[] properties, byte[] data) {
        Assert.notNull(configuration);
        this.configuration = configuration;
        Assert.notNull(properties);
        this.properties = properties;
        Assert.notNull(data);
        this.data = data;
    }
}
