package com.elrorio.inet.mft.transport;

import com.elrorio.inet.ConnectedEvent;
import com.elrorio.inet.ConnectedEventHandler;
import com.elrorio.inet.ConnectionEventHandler;
import com.elrorio.inet.DisconnectedEvent;
import com.elrorio.inet.Handler;
import com.elrorio.inet.Session;
import com.elrorio.inet.SessionStartEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.Assert;

/**
*
* User session handler.
*
*/
public class UserSessionHandler implements Handler, ConnectedEventHandler, ConnectionEventHandler {

  private final Domain server;

  public UserSessionHandler(Domain server) {
    Assert.notNull(server);
    this.server = server;
  }

  public void handle(SessionStartEvent connectionEvent) {
    Session c = connectionEvent.getSession();
    c.bind(ConnectedEvent.class, this);
    c.bind(DisconnectedEvent.class, this);
  }

  public void onUserConnect(ConnectedEvent connectedEvent) {
    Session c = connectedEvent.getSession();
    new UserConnectEvent(server, c.getId()).fire();
  }

  public void handle(DisconnectedEvent pConnectionEvent) {
    Session c = pConnectionEvent.getSession();
    new UserDisconnectEvent(server, c.getId()).fire();
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }
}
