/*
 * Wires refresh messages into each new session and answers them with the applet page. When a
 * session is created, the RefreshMsg class is stored under the option "refresh" and this handler
 * is bound to that class. When a RefreshMsg arrives, the view built for "/view/applet" renders to
 * the servlet request and response, and the message is then marked handled.
 */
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
  /**
   * Holds the lazily loaded RefreshMsg class. It is filled on first use and shared by every
   * instance.
   */
  static Class refreshMsgClass;

  public void handle(SessionCreatedEvent event)
  {
    Session session = event.getSession();
    session.setOption("refresh", (refreshMsgClass == null) ? (refreshMsgClass = classForName("com.elrorio.inet.mft.transport.web.storage.webdav.messages.RefreshMsg")) : refreshMsgClass);
    // This is the same class object stored under the option above, so the option and the binding
    // refer to one message type.
    session.bind((refreshMsgClass == null) ? (refreshMsgClass = classForName("com.elrorio.inet.mft.transport.web.storage.webdav.messages.RefreshMsg")) : refreshMsgClass, this);
  }

  public void handle(RefreshMsg message)
  {
    HttpServletRequest request = message.getRequest();
    HttpServletResponse response = message.getResponse();
    View view = createAppletView("/view/applet", message);
    view.render(request, response);
    // Marking the message handled comes only after rendering, so a render that throws leaves it
    // unhandled.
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
      // The cast is needed because initCause returns Throwable. Keeping the ClassNotFoundException
      // as the cause preserves the missing class name.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
    }
  }
}
