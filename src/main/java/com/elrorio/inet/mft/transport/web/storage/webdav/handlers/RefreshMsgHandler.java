package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.RefreshMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RefreshMsgHandler extends AbstractMessageHandler
  implements RefreshMsg.Handler
{
  static Class refreshMsgClass;

  public void handle(SessionCreatedEvent paramSessionCreatedEvent)
  {
    Session localSession = paramSessionCreatedEvent.getSession();
    localSession.setOption("refresh", (refreshMsgClass == null) ? (refreshMsgClass = classForName("com.elrorio.inet.mft.transport.web.storage.webdav.messages.RefreshMsg")) : refreshMsgClass);
    localSession.bind((refreshMsgClass == null) ? (refreshMsgClass = classForName("com.elrorio.inet.mft.transport.web.storage.webdav.messages.RefreshMsg")) : refreshMsgClass, this);
  }

  public void handle(RefreshMsg paramRefreshMsg)
  {
    HttpServletRequest localHttpServletRequest = paramRefreshMsg.getRequest();
    HttpServletResponse localHttpServletResponse = paramRefreshMsg.getResponse();
    View localView = createAppletView("/view/applet", paramRefreshMsg);
    localView.render(localHttpServletRequest, localHttpServletResponse);
    paramRefreshMsg.setHandled();
  }

  // Loads a class by name, turning a missing class into NoClassDefFoundError
  static Class classForName(String paramString)
  {
    try
    {
      return Class.forName(paramString);
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(localClassNotFoundException);
    }
  }
}
