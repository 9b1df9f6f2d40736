package com.elrorio.inet.lb.events;

import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.Connection;

public class ManagerConnectedEvent implements Event<ManagerConnectedEvent$Handler> {

  private final Connection connection;

  public ManagerConnectedEvent(Connection connection) {
    Assert.notNull(connection);

    this.connection = connection;
  }

  public Connection getConnection() {
    return connection;
  }

  public void accept(ManagerConnectedEvent$Handler handler, EventContext context) {
    handler.handle(this, context);
  }
}
