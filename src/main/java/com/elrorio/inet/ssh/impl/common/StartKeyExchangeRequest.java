/*
 * Session request fired to start key exchange. fire runs iterateHandlers, then assertHandled, and
 * returns the request itself so the caller can chain on it.
 */
package com.elrorio.inet.ssh.impl.common;

import com.elrorio.inet.protocol.AbstractSessionRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class StartKeyExchangeRequest extends AbstractSessionRequest
{
    public StartKeyExchangeRequest( Session source )
    {
        super( source );
    }

    public void setHandled()
    {
        super.setHandled();
    }

    public StartKeyExchangeRequest fire()
        throws HandleException
    {
        iterateHandlers();
        assertHandled();
        return this;
    }

    /**
     * Each handler is cast to Handler before the call, so every handler reaching accept must
     * implement it.
     */
    protected void accept( EventHandler handler )
    {
        ( (Handler) handler ).handle( this );
    }

    public static interface Handler extends EventHandler
    {
        public abstract void handle( StartKeyExchangeRequest request );
    }
}
