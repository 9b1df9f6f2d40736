package com.elrorio.inet.sftp.impl;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class StartProtocolVersionRequest implements Request<StartProtocolVersionRequest.Handler> {

    private final ConnectionContext session;
    private final int version;

    public StartProtocolVersionRequest(ConnectionContext session, int version) {
        Assert.notNull(session);

        this.session = session;
        this.version = version;
    }

    public boolean accept(Handler handler, EventContext context) throws RequestException {
        return handler.handle(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ConnectionContext getSession() {
        return session;
    }

    public int getVersion() {
        return version;
    }

    public interface Handler extends RequestHandler {

        boolean handle(StartProtocolVersionRequest request, EventContext eventContext) throws RequestException;
    }
}
