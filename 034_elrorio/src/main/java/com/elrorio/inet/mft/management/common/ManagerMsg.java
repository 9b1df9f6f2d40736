/*
 * Base class for manager protocol messages: each carries a session and a numeric id, which
 * getId(Session) obtains by firing a GetIdRequest. send wraps the message in a HandlerEvent for
 * its session and fires it.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.NamedEvent;
import com.elrorio.inet.Session;

public abstract class ManagerMsg extends NamedEvent
{

    public static long getId(Session session)
    {
        GetIdRequest request = new GetIdRequest(session);
        return request.fire().getId();
    }

    /**
     * Caps a length at 100, so 250 becomes 100 and 40 stays 40.
     */
    protected static int adjustSize(int size)
    {
        return size >= 100 ? 100 : size;
    }

    protected ManagerMsg(Session session, long id)
    {
        super(session);
        this.id = id;
    }

    public long getId()
    {
        return id;
    }

    public void send()
    {
        HandlerEvent handlerEvent = new HandlerEvent(getSession(), this);
        handlerEvent.fire();
    }

    protected static final int MAX_RAW_DATA_SIZE = 100;
    protected final long id;
    public static int messageCounter;

}
