package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.filetransfer.UriRequestHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.net.URI;

public class UriRequest implements Request<UriRequestHandler> {

    private final boolean flag;
    private URI uri;

    public UriRequest(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    public URI getUri() {
        return uri;
    }

    public void setUri(URI uri) {
        Assert.notNull(uri);
        this.uri = uri;
    }

    public boolean accept(UriRequestHandler handler, EventContext context) throws RequestException {
        handler.handleUriRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
