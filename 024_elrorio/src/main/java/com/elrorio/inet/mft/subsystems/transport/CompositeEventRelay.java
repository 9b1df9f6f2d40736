package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.GetServerInfoRequest;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.SessionLimitListener;
import com.elrorio.inet.vfs.AccountFileEventHandler;
import com.elrorio.inet.vfs.AccountFileEventRequest;
import com.elrorio.inet.vfs.AccountFileRequest;
import com.elrorio.inet.vfs.AccountFileRequestHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class CompositeEventRelay implements SessionCreatedEvent.Handler, SessionLimitListener, AccountFileRequestHandler,
        AccountFileEventHandler {

    protected final EventContext eventContext;

    public CompositeEventRelay(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
    }

    public void handle(SessionCreatedEvent bindingContext) {
        SessionContext sessionContext = (SessionContext) bindingContext.getSession();
        sessionContext.attach(this, GetServerInfoRequest.class);
        sessionContext.attach(this, AccountFileRequest.class);
        sessionContext.attach(this, AccountFileEventRequest.class);
    }

    public void handle(GetServerInfoRequest request, EventContext eventContext) throws Request.RequestException {
        this.eventContext.post(request);
    }

    public void handle(AccountFileRequest request, EventContext eventContext) throws Request.RequestException {
        this.eventContext.post(request);
    }

    public void handle(AccountFileEventRequest request, EventContext eventContext) throws Request.RequestException {
        this.eventContext.post(request);
    }
}
