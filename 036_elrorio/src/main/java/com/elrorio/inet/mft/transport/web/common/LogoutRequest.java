package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.ConnectionOwner;
import com.elrorio.util.AltCallback;
import com.elrorio.util.AltCallbackType;
import com.elrorio.util.Assert;
import com.elrorio.util.EventException;
import com.elrorio.util.EventBus;
import com.elrorio.util.NotHandledException;

public class LogoutRequest implements AltCallbackType<LogoutRequest.Handler> {

    private ConnectionOwner session;

    public LogoutRequest(ConnectionOwner session) {
        Assert.notNull(session);
        this.session = session;
    }

    public ConnectionOwner getSession() {
        return session;
    }

    @Override
    public boolean accept(Handler handler, EventBus eventBus) throws EventException {
        return handler.handle(this, eventBus);
    }

    @Override
    public void onNotHandled() throws EventException {
        throw new NotHandledException(this);
    }

    public interface Handler extends AltCallback {
        boolean handle(LogoutRequest request, EventBus eventBus);
    }
}
