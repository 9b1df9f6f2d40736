package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class WebSettingsRequest implements Request<WebSettingsRequestHandler> {

    private WebConfiguration webConfiguration;
    private TaggedProperties[] taggedProperties;
    private byte[] data;

    public boolean accept(WebSettingsRequestHandler handler, EventContext context) throws RequestException {
        handler.process(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public WebConfiguration getWebConfiguration() {
        return webConfiguration;
    }

    public TaggedProperties[] getTaggedProperties() {
        return taggedProperties;
    }

    public byte[] getData() {
        return data;
    }

    public void setWebSettings(WebConfiguration webConfiguration, TaggedProperties[] taggedProperties, byte[] data) {
        Assert.notNull(webConfiguration);
        this.webConfiguration = webConfiguration;
        Assert.notNull(taggedProperties);
        this.taggedProperties = taggedProperties;
        Assert.notNull(data);
        this.data = data;

    }
}
