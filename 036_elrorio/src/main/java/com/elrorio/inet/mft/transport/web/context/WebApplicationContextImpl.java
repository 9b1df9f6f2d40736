package com.elrorio.inet.mft.transport.web.context;

import com.elrorio.util.Assert;
import com.elrorio.util.EventBus;

public class WebApplicationContextImpl implements WebApplicationContext {

    private EventBus context;

    public WebApplicationContextImpl(EventBus context) {
        Assert.notNull(context);
        this.context = context;
    }

    @Override
    public EventBus getApplicationContext() {
        return context;
    }
}
