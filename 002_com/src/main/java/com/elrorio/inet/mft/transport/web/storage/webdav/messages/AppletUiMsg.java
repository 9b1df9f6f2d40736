/*
 * Wraps one request and response pair as a message that carries no parameters, so
 * getParametersString yields an empty string. Dispatch is double: accept casts the visiting
 * handler to the nested Handler and calls its handle with this message.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class AppletUiMsg extends WebMsg
{
  public AppletUiMsg(RequestContext paramRequestContext, ResponseContext paramResponseContext)
  {
    super(paramRequestContext, paramResponseContext);
  }

  public String getName() {
    return "WEB_DAV_APPLET_UI";
  }

  public String getParametersString()
  {
    return "";
  }

  /**
   * The cast throws ClassCastException when the handler passed in does not implement
   * AppletUiMsg.Handler.
   */
  protected void accept(EventHandler paramEventHandler)
  {
    ((Handler)paramEventHandler).handle(this);
  }

  public static abstract interface Handler extends EventHandler
  {
    public abstract void handle(AppletUiMsg paramAppletUiMsg);
  }
}
