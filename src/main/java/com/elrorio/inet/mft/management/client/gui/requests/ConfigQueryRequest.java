package com.elrorio.inet.mft.management.client.gui.requests;

import com.elrorio.inet.mft.management.client.common.ThemeSettings;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class ConfigQueryRequest implements Request<ConfigQueryRequestHandler> {

    private final ThemeSettings config;

    public ConfigQueryRequest(ThemeSettings config) {
        Assert.notNull(config);
        this.config = config;
    }

    public boolean accept(ConfigQueryRequestHandler handler, EventContext context) throws RequestException {
        handler.handleConfigQueryRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ThemeSettings getConfig() {
        return config;
    }

}
