package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.net.URI;

public class UriRequest implements Request<UriRequestHandler> {

    private final boolean enabled;
    private URI uri;

    public UriRequest(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public URI getUri() {
        return uri;
    }

    public void setUri(URI uri) {
        Assert.notNull(uri);
        this.uri = uri;
    }

    public boolean accept(UriRequestHandler handler, EventContext context) throws RequestException {
        handler.handleRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
