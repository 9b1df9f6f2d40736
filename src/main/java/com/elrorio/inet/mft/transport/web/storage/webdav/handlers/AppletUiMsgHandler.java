/*
 * Serves the applet page for a session. When a session is created, the AppletUiMsg class is stored
 * under the "applet" and "storage" options and this handler is bound to it. Each AppletUiMsg is
 * then rendered through createAppletView with the "/view/applet" view.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.AppletUiMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;

public class AppletUiMsgHandler extends AbstractMessageHandler
    implements AppletUiMsg.Handler
{

    /**
     * Cache for the AppletUiMsg class, filled on first use by loadClass.
     */
    static Class appletUiMsgClass;

    public AppletUiMsgHandler()
    {
    }

    public void handle(SessionCreatedEvent event)
    {
        Session session = event.getSession();
        session.setOption("applet", appletUiMsgClass == null ? (appletUiMsgClass = loadClass("com.elrorio.inet.mft.transport.web.storage.webdav.messages.AppletUiMsg")) : appletUiMsgClass);
        session.setOption("storage", appletUiMsgClass == null ? (appletUiMsgClass = loadClass("com.elrorio.inet.mft.transport.web.storage.webdav.messages.AppletUiMsg")) : appletUiMsgClass);
        session.bind(appletUiMsgClass == null ? (appletUiMsgClass = loadClass("com.elrorio.inet.mft.transport.web.storage.webdav.messages.AppletUiMsg")) : appletUiMsgClass,
            this);
    }

    public void handle(AppletUiMsg msg)
    {
        try
        {
            View view = createAppletView("/view/applet", msg);
            view.render(msg.getRequest(), msg.getResponse());
        }
        finally
        {
            // Marks the message handled even when building or rendering the view throws, so the
            // dispatch does not treat it as pending.
            msg.setHandled();
        }
    }

    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
        }
    }
}
