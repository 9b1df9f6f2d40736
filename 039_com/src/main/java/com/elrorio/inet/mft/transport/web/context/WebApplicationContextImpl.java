package com.elrorio.inet.mft.transport.web.context;

import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;

public class WebApplicationContextImpl
    implements WebApplicationContext {

    private EventContext context;
    private static int[] decodeKeys;

    static {
        if (getDecodeKeys() == null) {
            setDecodeKeys(new int[4]);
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

    public static void setDecodeKeys(int[] decodeKeys) {
        WebApplicationContextImpl.decodeKeys = decodeKeys;
    }

    public static int[] getDecodeKeys() {
        return decodeKeys;
    }

}
