package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;

public class ConnectionContext extends CommonEventContext implements Session {

  protected Connection connection;
  protected boolean closed;


  public ConnectionContext(EventContext context, Connection connection, boolean bind)
  {
    super(context);
    setConnection(connection);
    if (bind) {
      bindEvents();
    }
  }


  public synchronized Connection getConnection()
  {
    return connection;
  }


  public synchronized void setConnection(Connection connection)
  {
    Assert.notNull(connection);
    this.connection = connection;
  }


  public void acceptVisitor(EventBroadcaster broadcaster)
  {
    broadcaster.addHandler(this);
  }


  public void handleClose(EventFirer source)
  {
    shutdown();
  }


  public synchronized void shutdown()
  {
    if (closed)
      return;
    closed = true;
    connection.close();
    new DispatchEvent(this).dispatch();
    new EventRequest(this).send();
    unbindEvents();
    options.clear();
    handlers.clear();
    System.gc();
  }


  public synchronized boolean isClosed()
  {
    return closed;
  }


  protected void bindEvents()
  {
    if (enclosedContext == null)
      return;
    enclosedContext.bind(EventBroadcaster.class, this);
    enclosedContext.bind(EventFirer.class, this);
  }


  protected void unbindEvents()
  {
    if (enclosedContext == null)
      return;
    enclosedContext.unbind(EventBroadcaster.class, this);
    enclosedContext.unbind(EventFirer.class, this);
  }
}
