package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.LoginEvent;
import com.elrorio.inet.LogoutEvent;
import com.elrorio.inet.ServerSession;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.SessionEventHandler;
import com.elrorio.inet.SessionEventListener;
import com.elrorio.inet.TransferEventListener;
import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;

public class EmptySessionListener implements SessionEventHandler, TransferEventListener, SessionEventListener {

    private final EventContext eventContext;

    public EmptySessionListener(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
    }

    @Override
    public void handle(SessionEvent event) {
        ServerSession session = event.getSession();
        session.bind(LoginEvent.class, this);
        session.bind(LogoutEvent.class, this);
    }

    @Override
    public void onLogin(LoginEvent event) {
    }

    @Override
    public void onLogout(LogoutEvent event) {}
}
