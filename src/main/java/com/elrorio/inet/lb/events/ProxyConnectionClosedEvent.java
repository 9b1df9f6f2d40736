package com.elrorio.inet.lb.events;

import com.elrorio.inet.loadbalancer.ProxyService;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class ProxyConnectionClosedEvent implements Event<ProxyConnectionClosedEvent$Handler> {

  public final String connectionType;
  public final ProxyService connection;

  public ProxyConnectionClosedEvent(ProxyService connection, String connectionType) {
    Assert.notNull(connection);
    this.connection = connection;

    Assert.notNull(connectionType);
    this.connectionType = connectionType;
  }

  public String getConnectionType() {
    return connectionType;
  }

  public ProxyService getConnection() {
    return connection;
  }

  public void accept(ProxyConnectionClosedEvent$Handler handler, EventContext context) {
    handler.handle(this, context);
  }
}
