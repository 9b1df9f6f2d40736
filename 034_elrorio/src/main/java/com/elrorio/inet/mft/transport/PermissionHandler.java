package com.elrorio.inet.mft.transport;

import com.elrorio.inet.Handler;
import com.elrorio.inet.ResourcePermissionHandler;
import com.elrorio.inet.ResourcePermissionRequest;
import com.elrorio.inet.Session;
import com.elrorio.inet.SessionStartEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.secure.AccessRequest;
import com.elrorio.inet.secure.AccessRequestHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.event.PermissionException;

/**
*
* Permission handler.
*
*/
public class PermissionHandler implements Handler, ResourcePermissionHandler, AccessRequestHandler {

  protected final Domain server;

  public PermissionHandler(Domain server) {
    Assert.notNull(server);
    this.server = server;
  }

  public void handle(SessionStartEvent connectionEvent) {
    Session connection = connectionEvent.getSession();
    connection.bind(ResourcePermissionRequest.class, this);
    connection.bind(AccessRequest.class, this);
  }

  public void onEvent(ResourcePermissionRequest resourcePermissionRequest) {

    ResourcePermissionRequest event = new ResourcePermissionRequest(server,
        resourcePermissionRequest.getName(),
        resourcePermissionRequest.getPriority(),
        resourcePermissionRequest.isEnabled()
      );

    try {
      event.grant();
    } catch (PermissionException permissionException) {
      resourcePermissionRequest.setDenied(permissionException);
    }
  }

  public void checkFileAccess(AccessRequest permissionEvent) {
    AccessRequest request = new AccessRequest(server, permissionEvent.getSubject(), permissionEvent.getResource());
    try {
      request.check();
    } catch (PermissionException permissionEvent2) {
      permissionEvent.setDenied(permissionEvent2);
    }
  }
}
