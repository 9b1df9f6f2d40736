package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.SwitchUiMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;

public class SwitchUiMsgHandler extends AbstractMessageHandler
  implements SwitchUiMsg.Handler
{
  static Class switchUiMsgClass;
  static Class authTokenClass;

  public void handle(SessionCreatedEvent paramSessionCreatedEvent)
  {
    Session localSession = paramSessionCreatedEvent.getSession();
    localSession.setOption("uihtml", (switchUiMsgClass == null) ? (switchUiMsgClass = classForName("com.elrorio.inet.mft.transport.web.storage.webdav.messages.SwitchUiMsg")) : switchUiMsgClass);
    localSession.bind((switchUiMsgClass == null) ? (switchUiMsgClass = classForName("com.elrorio.inet.mft.transport.web.storage.webdav.messages.SwitchUiMsg")) : switchUiMsgClass, this);
  }

  public void handle(SwitchUiMsg paramSwitchUiMsg)
  {
    AuthToken localAuthToken = (AuthToken)paramSwitchUiMsg.getRequestContext().getHttpSessionAttribute((authTokenClass == null ? (authTokenClass = classForName("com.elrorio.inet.mft.transport.web.tokens.AuthToken")) : authTokenClass).getName());
    paramSwitchUiMsg.getRequest().getSession().invalidate();
    View localView = new RedirectView("/action/login");
    localView.addObject("domain", localAuthToken.getDomain());
    localView.addObject("username", localAuthToken.getUsername());
    localView.addObject("password", localAuthToken.getPassword());
    localView.addObject("ui", "uihtml");
    localView.addObject("url", "/action/storage");
    localView.render(paramSwitchUiMsg.getRequest(), paramSwitchUiMsg.getResponse());
    paramSwitchUiMsg.setHandled();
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
