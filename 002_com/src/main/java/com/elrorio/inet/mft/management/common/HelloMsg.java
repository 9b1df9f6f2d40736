/*
 * Manager message that carries nothing but its session and id. Incoming copies keep the id they
 * are given. Outgoing ones draw a new id by firing a GetIdRequest on the session.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

public class HelloMsg extends ManagerMsg {

    // *** Static ***

    public static HelloMsg createIncoming(Session session, long id) {
        return new HelloMsg(session, id);
    }

    public static HelloMsg createOutgoing(Session session) {
        return new HelloMsg(session, new GetIdRequest(session).fire().getId());
    }

    // *** Dynamic ***

    public HelloMsg(Session session, long id)
    {
        super(session, id);
    }

    public String getName()
    {
        return "MANAGER_HELLO_MSG";
    }

    /**
     * No handler is called for this message; accept ignores it.
     */
    protected void accept(EventHandler handler)
    {
    }

    public String getParametersString()
    {
        return "";
    }    
    
}
