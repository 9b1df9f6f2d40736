/*
 * Closes the protocol Session that an HTTP session holds under the Session class name when the
 * container destroys that HTTP session. Session creation does nothing.
 */
package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.protocol.Session;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class WebTransportSessionListener
        implements HttpSessionListener
{

    public void sessionCreated(HttpSessionEvent event)
    {
        // no-op
    }


    public void sessionDestroyed(HttpSessionEvent event)
    {
        final Session session = (Session) event.getSession().getAttribute(Session.class.getName());
        // An HTTP session that never stored a protocol Session has nothing to close.
        if (session != null) {
            session.close();
        }
    }

}
