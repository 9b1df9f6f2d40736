package com.elrorio.inet.mft.transport.web.context;

import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;

public class WebApplicationContextImpl implements WebApplicationContext {

    private EventContext context;
    private static String APPLICATION_CONTEXT_KEY;

    static {
        if (getApplicationContextKey() != null) {
            setApplicationContextKey("");
        }
    }

    public WebApplicationContextImpl(EventContext context) {
        Assert.notNull(context);

        this.context = context;
    }

    @Override
    public EventContext getApplicationContext() {
        return context;
    }
    
    public static void setApplicationContextKey(String value) {
        APPLICATION_CONTEXT_KEY = value;
    }

    public static String getApplicationContextKey() {
        return APPLICATION_CONTEXT_KEY;
    }
}
