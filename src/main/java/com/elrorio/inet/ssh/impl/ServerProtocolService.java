/*
 * Server side of the identification exchange. On a session's start request it asks for connection
 * permission, applies the timeout and writes its optional banner and its own version line. It then
 * reads the client's version line and fires the version-specific start request. Sent and received
 * versions are announced by events and stored in the session options. A denied permission closes
 * the session without logging; any other failure is logged and closes it.
 */
package com.elrorio.inet.ssh.impl;

import com.elrorio.inet.protocol.ConnectionPermissionRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.StartProtocolRequest;
import com.elrorio.inet.ssh.impl.common.ProtocolVersion;
import com.elrorio.inet.ssh.impl.common.ProtocolVersionReceivedEvent;
import com.elrorio.inet.ssh.impl.common.ProtocolVersionSentEvent;
import com.elrorio.inet.ssh.impl.common.SessionOptions;
import com.elrorio.util.Assert;
import com.elrorio.util.Buffer;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerProtocolService extends ProtocolService
{
    /**
     * Text sent before the version line; an empty banner sends nothing.
     */
    protected final String banner;
    protected final ProtocolVersion version;
    protected final Logger logger;

    public ServerProtocolService( long connectionTimeout, String banner, ProtocolVersion version )
    {
        super( connectionTimeout );
        Assert.notNull( banner );
        this.banner = banner;
        Assert.notNull( version );
        this.version = version;
        logger = Logger.getLogger( "elrorio.inet.ssh.server");
    }

    public void handle( StartProtocolRequest request )
    {
        Session session = request.getSession();
        try {
            checkConnectionPermission( session );
            session.getConnection().setTimeout( connectionTimeout );
            // The server sends first and only then reads, the reverse of the client, which reads
            // before sending.
            sendLocalVersion( session );
            readRemoteVersion( session );
            startProtocolVersion( session );
            request.setHandled();
        } catch( PermissionException e ) {
            session.close();
        } catch( Throwable e ) {
            logger.log( Level.WARNING, "Error initializing SSH protocol.", e );
            session.close();
        }
    }

    private void checkConnectionPermission( Session session )
        throws PermissionException
    {
        new ConnectionPermissionRequest( session, session.getConnection().getRemoteAddress(),
            session.getConnection().getRemotePort(), true ).fire();
    }

    private void sendLocalVersion( Session session )
        throws IOException
    {
        Buffer buffer = new Buffer( 100 );
        storeBanner( buffer );
        buffer.append( StringTools.encode( version.toString(), VERSION_ENCODING ));
        // Major 1 ends with '\n' and any other major with '\r\n'. For example, banner "hi" with
        // version 2.0 and software "abc" gives "hi\r\nSSH-2.0-abc\r\n".
        buffer.append( version.getMajor() == 1 ? V1_EOL : V2_EOL );
        // The banner and the version line go out in a single write.
        session.getConnection().getOutputStream().write( buffer.getBuffer(), 0, buffer.getLength());
        new ProtocolVersionSentEvent( session, version ).fire();
        SessionOptions.setLocalVersion( session, version );
    }

    private void storeBanner( Buffer buffer )
    {
        if( banner.length() == 0 )
            return;
        buffer.append( StringTools.encode( banner, BANNER_ENCODING ));
        // A banner that already ends with CRLF does not get a second one.
        if( !buffer.endsWith( BANNER_EOL ))
            buffer.append( BANNER_EOL );
    }

    private void readRemoteVersion( Session session )
        throws IOException
    {
        Buffer buffer = new Buffer( 100 );
        InputStream inputStream = session.getConnection().getInputStream();
        // The first bytes read must be exactly the SSH- prefix, so a client that sends banner
        // lines first is rejected with an IOException.
        IOTools.read( buffer, FULL_PREFIX_BYTES.length, inputStream );
        if( !buffer.startsWith( FULL_PREFIX_BYTES ))
            throw new IOException( "protocol error" );
        IOTools.readSequence( inputStream, buffer, V1_EOL, true );
        removeEol( buffer );
        // Parsing uses the whole buffer, prefix included, because the pattern requires the leading
        // SSH-.
        ProtocolVersion remoteVersion = new ProtocolVersion(
            new String( buffer.getBuffer(), 0, buffer.getLength(), VERSION_ENCODING ));
        new ProtocolVersionReceivedEvent( session, remoteVersion ).fire();
        SessionOptions.setRemoteVersion( session, remoteVersion );
    }
}
