/*
 * Turns a request to switch UI into a fresh login that redirects back to storage. On session
 * creation, the SwitchUiMsg class is stored under the option "uihtml" and this handler is bound to
 * it. Handling reads the AuthToken from the HTTP session, invalidates that session, and redirects
 * to "/action/login" with the token's domain, username and password and the ui and url parameters,
 * so the login page can start a new session in the chosen UI.
 */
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
  /**
   * Caches the lazily loaded SwitchUiMsg class, shared by all instances.
   */
  static Class switchUiMsgClass;
  /**
   * Caches the lazily loaded AuthToken class, whose fully qualified name is the session attribute
   * key.
   */
  static Class authTokenClass;

  public void handle(SessionCreatedEvent event)
  {
    Session session = event.getSession();
    session.setOption("uihtml", (switchUiMsgClass == null) ? (switchUiMsgClass = classForName("com.elrorio.inet.mft.transport.web.storage.webdav.messages.SwitchUiMsg")) : switchUiMsgClass);
    session.bind((switchUiMsgClass == null) ? (switchUiMsgClass = classForName("com.elrorio.inet.mft.transport.web.storage.webdav.messages.SwitchUiMsg")) : switchUiMsgClass, this);
  }

  public void handle(SwitchUiMsg message)
  {
    // The token is stored under the AuthToken class name. It has to be read before the invalidate
    // call below, since invalidation drops the session attributes. If no token is present, token
    // is null and the getDomain call below throws NullPointerException.
    AuthToken token = (AuthToken)message.getRequestContext().getHttpSessionAttribute((authTokenClass == null ? (authTokenClass = classForName("com.elrorio.inet.mft.transport.web.tokens.AuthToken")) : authTokenClass).getName());
    message.getRequest().getSession().invalidate();
    View view = new RedirectView("/action/login");
    view.addObject("domain", token.getDomain());
    view.addObject("username", token.getUsername());
    view.addObject("password", token.getPassword());
    // "uihtml" matches the option key registered for this message type in the session handler
    // above.
    view.addObject("ui", "uihtml");
    view.addObject("url", "/action/storage");
    view.render(message.getRequest(), message.getResponse());
    message.setHandled();
  }

  // Loads a class by name, turning a missing class into NoClassDefFoundError
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
    }
  }
}
