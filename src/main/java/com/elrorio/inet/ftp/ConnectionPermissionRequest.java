package com.elrorio.inet.ftp;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.PermissionRequest;

public class ConnectionPermissionRequest extends PermissionRequest
{
  private final Connection controlConnection;
  private final Connection dataConnection;

  public ConnectionPermissionRequest(EventContext source, Connection controlConn, Connection dataConn)
  {
    super(source);

    Assert.notNull(controlConn);

    this.controlConnection = controlConn;

    Assert.notNull(dataConn);

    this.dataConnection = dataConn;
  }

  public Connection getControlConnection()
  {
    return this.controlConnection;
  }

  public Connection getDataConnection()
  {
    return this.dataConnection;
  }

  public ConnectionPermissionRequest checkPermission()
    throws PermissionException
  {
    iterateHandlers();
    assertNotDenied();

    return this;
  }

  @Override
  protected void accept(EventHandler handler)
  {
    ((PermissionHandler)handler).handleRequest(this);
  }
}
