package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.DispatchableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;

public class HostEvent implements DispatchableEvent<HostEventListener> {

    public final String host;
    public final int port;
    public final boolean secure;

    public HostEvent(String host, int port, boolean secure) {
        Assert.notNull(host);
        this.host = host;
        this.port = port;
        this.secure = secure;
    }

    @Override
    public boolean accept(HostEventListener listener, EventContext aCtx) throws EventException {
        listener.handle(this, aCtx);        
        return false;
    }

    @Override
    public void onNotHandled() throws EventException {
    }

}
