package com.elrorio.inet.mft.transport;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.EventHandler2;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.RequestHandler2;
import com.elrorio.inet.RequestHandler3;
import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.SessionOpenedEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.Assert;

public class UserConnectionListener implements EventHandler2, SessionOpenedEventHandler, RequestHandler2 {
    private final Domain domain;

    public UserConnectionListener(Domain domain) {
        Assert.notNull(domain);
        this.domain = domain;
    }

    public void handle(ItemEvent2 event) {
        Session connection = event.getConnection();
        connection.bind(SessionOpenedEvent.class, this);
        connection.bind(ConnectionEvent.class, this);
    }

    public void handle(SessionOpenedEvent event) {
        Session connection = event.getConnection();

        new UserConnectEvent(domain, connection.getConnectionInfo()).fire();
    }

    public void handle(ConnectionEvent event) {
        Session connection = event.getConnection();

        new UserDisconnectEvent(domain, connection.getConnectionInfo()).fire();
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
