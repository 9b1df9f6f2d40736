package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.ThemeLocaleSettings;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class ClientRequest2 implements Request<ContextRequestHandler> {

    private final ThemeLocaleSettings client;

    public ClientRequest2(ThemeLocaleSettings client) {
        Assert.notNull(client);

        this.client = client;
    }

    public boolean accept(ContextRequestHandler handler, EventContext context) throws RequestException {
        return handler.canHandle(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ThemeLocaleSettings getClient() {
        return client;
    }
}
