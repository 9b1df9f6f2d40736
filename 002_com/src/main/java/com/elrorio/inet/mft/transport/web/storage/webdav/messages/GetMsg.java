/*
 * Packs a request and response pair into a message that accept hands to a GetMsg.Handler by
 * casting the visiting handler and calling handle. The parameter string is the empty one from
 * WebDavMsg.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class GetMsg extends WebDavMsg
{
  /**
   * Callers must catch or declare Exception here.
   */
  public GetMsg(RequestContext paramRequestContext, ResponseContext paramResponseContext)
    throws Exception
  {
    super(paramRequestContext, paramResponseContext);
  }

  public String getName()
  {
    return "WEB_DAV_GET";
  }

  protected void accept(EventHandler paramEventHandler) {
    ((Handler)paramEventHandler).handle(this);
  }

  public static abstract interface Handler extends EventHandler
  {
    public abstract void handle(GetMsg paramGetMsg);
  }
}
