package com.elrorio.inet.lb.events;

import com.elrorio.inet.loadbalancer.ProxyService;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class ProxyConnectionCreatedEvent implements Event<ProxyConnectionCreatedEvent$Handler> {

  public final String connectionType;
  public final ProxyService connection;

  public ProxyConnectionCreatedEvent(ProxyService connection, String connectionType) {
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

  public void accept(ProxyConnectionCreatedEvent$Handler handler, EventContext context) {
    handler.handle(this, context);
  }
}
