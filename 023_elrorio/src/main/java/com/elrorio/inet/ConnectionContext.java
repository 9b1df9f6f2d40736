package com.elrorio.inet;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;

/**
 * Event context bound to a connection. Can register itself in the
 * enclosing context as a handler of <code>HandlerEvent</code> and
 * <code>HandlerIterationEvent</code>; the latter closes this context.
 *
 * <p>Closing closes the connection, dispatches <code>EventDispatcher</code>
 * and <code>ConnectionEvent</code>, unregisters from the enclosing context
 * and clears handlers and attributes.
 */
public class ConnectionContext extends CommonEventContext implements ConnectionScope {

  protected Connection connection;
  protected boolean closed;

  public ConnectionContext(EventContext parent, Connection connection, boolean autoRegister) {
    super("", parent);
    setConnection(connection);
    if (autoRegister)
      register();
  }

  public synchronized Connection getConnection() {
    return connection;
  }

  public synchronized void setConnection(Connection connection) {
    Assert.notNull(connection);
    this.connection = connection;
  }

  public void handle(HandlerEvent event) {
    event.addHandler(this);
  }

  public void handle(HandlerIterationEvent event) {
    close();
  }

  public synchronized void close() {
    if (closed)
      return;
    closed = true;
    connection.close();
    new EventDispatcher(this).dispatch();
    new ConnectionEvent(this).dispatch();
    unregister();
    clearHandlers();
    clearAttributes();
    System.gc();
  }

  public synchronized boolean isClosed() {
    return closed;
  }

  protected void register() {
    if (getEnclosedContext() == null)
      return;
    getEnclosedContext().bind(HandlerEvent.class, this);
    getEnclosedContext().bind(HandlerIterationEvent.class, this);
  }

  protected void unregister() {
    if (getEnclosedContext() == null)
      return;
    getEnclosedContext().unbind(HandlerEvent.class, this);
    getEnclosedContext().unbind(HandlerIterationEvent.class, this);
  }

}
