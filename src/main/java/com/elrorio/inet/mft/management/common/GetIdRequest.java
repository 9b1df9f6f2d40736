/*
 * Session request that asks the bound handlers for a new message id. A handler answers through
 * setId, and fire fails unless one did.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.AbstractSessionRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

public class GetIdRequest extends AbstractSessionRequest
{
    
    /**
     * Boxed so that an unset id stays null; calling getId before setId throws on unboxing.
     */
    private Long id;

    public GetIdRequest(Session session) {
        super(session);
    }

    public long getId() {
        return id;
    }

    public void setId(long value) {
        id = new Long(value);
        setHandled();
    }

    public GetIdRequest fire() {
        iterateHandlers();
        assertHandled();

        return this;
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler
    {
        void handle(GetIdRequest request);
    }
}
