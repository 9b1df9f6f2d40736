/*
 * Serves as the package-private base for the WebDAV method messages. It fixes the parameter string
 * as empty, so each subclass only supplies getName and accept.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;

abstract class WebDavMsg extends WebMsg
{
  public WebDavMsg(RequestContext paramRequestContext, ResponseContext paramResponseContext)
  {
    super(paramRequestContext, paramResponseContext);
  }

  public String getParametersString() {
    return "";
  }
}
