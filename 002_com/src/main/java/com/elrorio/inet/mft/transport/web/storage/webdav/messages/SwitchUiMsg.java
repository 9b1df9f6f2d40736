/*
 * Wraps a request and response pair as a parameterless message. It extends WebMsg directly, unlike
 * the WebDavMsg subclasses, so its constructor throws no checked exception.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class SwitchUiMsg extends WebMsg
{
  public SwitchUiMsg(RequestContext paramRequestContext, ResponseContext paramResponseContext)
  {
    super(paramRequestContext, paramResponseContext);
  }

  public String getName() {
    return "WEB_DAV_SWITH_UI";
  }

  public String getParametersString()
  {
    return "";
  }

  /**
   * The cast throws ClassCastException for any handler that does not implement
   * SwitchUiMsg.Handler.
   */
  protected void accept(EventHandler paramEventHandler) {
    ((Handler)paramEventHandler).handle(this);
  }

  public static abstract interface Handler extends EventHandler
  {
    public abstract void handle(SwitchUiMsg paramSwitchUiMsg);
  }
}
