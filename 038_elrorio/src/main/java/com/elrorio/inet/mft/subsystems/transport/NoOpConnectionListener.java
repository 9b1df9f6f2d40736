package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ClientActivityEvent;
import com.elrorio.inet.ClientActivityListener;
import com.elrorio.inet.ClientIdleEvent;
import com.elrorio.inet.ClientIdleListener;
import com.elrorio.inet.ClientSession;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.SessionCreatedListener;
import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;

public class NoOpConnectionListener implements SessionCreatedListener, ClientActivityListener, ClientIdleListener {

    private final EventContext context;

    public NoOpConnectionListener(EventContext context) {
        Assert.notNull(context);
        this.context = context;
    }

    @Override
    public void handle(SessionCreatedEvent srvEvent) {
        ClientSession s = srvEvent.getSession();
        s.bind(ClientActivityEvent.class, this);
        s.bind(ClientIdleEvent.class, this);
    }

    @Override
    public void handle(ClientActivityEvent clientEvent) {
        //no op
    }

    @Override
    public void handle(ClientIdleEvent clientEvent) {
        //no op
    }
}
