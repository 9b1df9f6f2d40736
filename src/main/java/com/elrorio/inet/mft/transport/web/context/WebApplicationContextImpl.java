/*
 * Holds one EventContext, passed through Assert.notNull when the object is built, and returns that
 * same reference from getApplicationContext.
 */
package com.elrorio.inet.mft.transport.web.context;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class WebApplicationContextImpl implements WebApplicationContext {
    private EventContext context;

    public WebApplicationContextImpl(EventContext context) {
        Assert.notNull(context);
        this.context = context;
    }

    public EventContext getApplicationContext() {
        return context;
    }
}
