/*
 * Client side of the identification exchange. When a session's start request arrives, it applies
 * the timeout and reads the server's lines until one starts with SSH-. It records the banner and
 * the remote version in the session options, then fires the version-specific start request. Any
 * failure closes the session, with a logged warning for every failure except SecurityException.
 */
package com.elrorio.inet.ssh.impl;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.StartProtocolRequest;
import com.elrorio.inet.ssh.impl.common.ProtocolVersion;
import com.elrorio.inet.ssh.impl.common.ProtocolVersionReceivedEvent;
import com.elrorio.inet.ssh.impl.common.SessionOptions;
import com.elrorio.util.Buffer;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ClientProtocolService extends ProtocolService
{
    private final Logger logger = Logger.getLogger( "elrorio.inet.ssh.client");

    public ClientProtocolService( long connectionTimeout )
    {
        super( connectionTimeout );
    }

    public void handle( StartProtocolRequest request )
    {
        Session session = request.getSession();
        try {
            session.getConnection().setTimeout( connectionTimeout );
            readRemoteVersion( session );
            sendLocalVersion( session );
            startProtocolVersion( session );
            // Marked handled only after every step succeeds; on failure the request stays
            // unhandled and the session is closed.
            request.setHandled();
        } catch( SecurityException e ) {
            session.close();
        } catch( Throwable e ) {
            logger.log( Level.WARNING, "Error initializing SSH protocol.", e );
            session.close();
        }
    }

    private void readRemoteVersion( Session session ) throws IOException
    {
        Buffer buffer = new Buffer( 100 );
        InputStream inputStream = session.getConnection().getInputStream();
        StringBuffer banner = new StringBuffer();
        // Lines are read through '\n' one at a time. Each line not starting with SSH- is decoded
        // as UTF-8 and appended to the banner.
        for( ; ;) {
            buffer.reset();
            IOTools.readSequence( inputStream, buffer, V1_EOL, true );
            if( buffer.startsWith( FULL_PREFIX_BYTES )) {
                removeEol( buffer );
                ProtocolVersion version = new ProtocolVersion( new String( buffer.getBuffer(),
                    0, buffer.getLength(), VERSION_ENCODING ));
                // The event fires before the options are stored, so its handlers cannot yet read
                // the remote version or banner through SessionOptions.
                new ProtocolVersionReceivedEvent( session, version ).fire();
                SessionOptions.setBanner( session, banner.toString() );
                SessionOptions.setRemoteVersion( session, version );
                break;
            } else
                banner.append( new String( buffer.getBuffer(), 0, buffer.getLength(),
                    BANNER_ENCODING ));
        }
    }

    private void sendLocalVersion( Session session ) throws IOException
    {
        Buffer buffer = new Buffer( 100 );
    }
}
