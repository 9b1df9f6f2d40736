/*
 * Shared base for the client and server services. It holds the identification constants and a
 * non-negative connection timeout, and binds itself as the start-protocol handler of each new
 * session. It also offers helpers to strip a line end and to fire the version-specific start
 * request. Subclasses implement handle(StartProtocolRequest) with their own exchange order.
 */
package com.elrorio.inet.ssh.impl;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.protocol.StartProtocolRequest;
import com.elrorio.inet.ssh.impl.common.StartProtocolVersionRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.Buffer;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;

public abstract class ProtocolService extends CommonEventContext
    implements SessionCreatedEvent.Handler, StartProtocolRequest.Handler
{
    protected static final byte[] FULL_PREFIX_BYTES = new byte[] { 'S', 'S', 'H', '-' };
    protected static final String VERSION_ENCODING = "US-ASCII";
    protected static final String BANNER_ENCODING = "UTF-8";
    protected static final byte[] V1_EOL = new byte[] { '\n' };
    protected static final byte[] V2_EOL = new byte[] { '\r', '\n' };
    protected static final byte[] BANNER_EOL = V2_EOL;
    protected final long connectionTimeout;

    public ProtocolService( long connectionTimeout )
    {
        Assert.greaterOrEqual( connectionTimeout, 0L, "bad timeout" );
        this.connectionTimeout = connectionTimeout;
    }

    public void handle( SessionCreatedEvent event )
    {
        bindSessionEvents( event.getSession());
    }

    protected void bindSessionEvents( Session session )
    {
        // The Class object is looked up once through loadClass and cached in the static field;
        // later sessions reuse it.
        session.bind( startProtocolRequestClass == null
            ? ( startProtocolRequestClass = loadClass( "com.elrorio.inet.protocol.StartProtocolRequest" ))
            : startProtocolRequestClass, this );
    }

    protected void startProtocolVersion( Session session )
        throws HandleException
    {
        new StartProtocolVersionRequest( this, session ).fire();
    }

    /*
        ( '\n' | '\r' '\n' )
    */
    protected void removeEol( Buffer buffer )
    {
        // CRLF is tested first because '\n' alone is also its suffix. Testing V1 first would leave
        // a stray '\r', whereas "SSH-2.0-x\r\n" must become "SSH-2.0-x".
        if( buffer.endsWith( V2_EOL ))
            buffer.delete( buffer.getLength() - V2_EOL.length, buffer.getLength());
        else if( buffer.endsWith( V1_EOL ))
            buffer.delete( buffer.getLength() - V1_EOL.length, buffer.getLength());
    }

    static Class loadClass( String name )
    {
        try {
            return Class.forName( name );
        } catch( ClassNotFoundException e ) {
            // A missing class surfaces as an Error, with the ClassNotFoundException kept as its
            // cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( e );
        }
    }

    static Class startProtocolRequestClass;
}
