package com.elrorio.inet.mft.management.server;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

public class ClassRequest
  implements Request<ClassRequestHandler>
{
  private final Class requestedClass;

  public ClassRequest(Class requestedClass)
  {
    Assert.notNull(requestedClass);
    this.requestedClass = requestedClass;
  }

  public boolean accept(ClassRequestHandler handler, EventContext context) throws Request.RequestException {
    handler.handle(this, context);
    return false;
  }

  public void onNotHandled()
    throws Request.RequestException
  {
  }
  public Class getRequestedClass() {
    return this.requestedClass;
  }
}
