package com.elrorio.inet.mft.transport.web.context;

import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;

public class WebApplicationContextImpl implements WebApplicationContext {

    private EventContext context;
    private static boolean ready = false;

    static {
        if (isReady()) {
            setReady(true);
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

    public static void setReady(boolean ready) {
        WebApplicationContextImpl.ready = ready;
    }

    public static boolean isReady() {
        return ready;
    }

    public static boolean isNotReady() {
        return !isReady();
    }
}
