package com.elrorio.inet.lb.events;

import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.Connection;

public class ManagerDisconnectedEvent implements Event<ManagerDisconnectedEvent$Handler> {

  private final Connection connection;

  public static int eventCount = 0;

  public ManagerDisconnectedEvent(Connection connection) {
    Assert.notNull(connection);

    this.connection = connection;
  }

  public Connection getConnection() {
    return connection;
  }

  public void accept(ManagerDisconnectedEvent$Handler handler, EventContext context) {
    handler.handle(this, context);
  }
}
