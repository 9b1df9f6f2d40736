package com.elrorio.inet.ftpcommands;

import com.elrorio.inet.ChainedEventHandler;

import com.elrorio.inet.ChainedEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.PathEvent;
import com.elrorio.inet.AccountLockedException;
import com.elrorio.inet.InvalidCredentialsException2;
import com.elrorio.inet.StringMessageCodec5;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.inet.DataEventHandler4;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;

/**
 * Variant that starts with a plain control connection and switches it
 * to SSL/TLS when the client asks for it.
 */
public class SecureSocketHandler extends SecureCommandHandler implements ChainedEventHandler, DataEventHandler4 {
    protected static final String bufferSizeAttribute2;
    protected static final String protectionAttribute;
    protected static final String sslActiveAttribute;
    protected static final com.elrorio.inet.Codec2 implicitHandler;
    private static final String[] messages3;

    public SecureSocketHandler( HandlerConfig config ) {
        super( config );
    }


    @Override
    public void handle( ChainedEvent event ) {
        Session session = event.getSession();
        try {
            checkAddressPermission( session );
            event.getSession().getConnection().setTimeout( timeout );

            sendGreeting( session );
        }
        catch( InvalidCredentialsException2 invalidCredentials ) {
            sendReply( session, 421, formatMessage( (EventContext) session, messages3[4] ) );
            session.close();
        }
        catch( AccountLockedException locked ) {
            sendReply( session, 421, formatMessage( (EventContext) session, messages3[3] ) );
            session.close();
        }
        catch( Throwable ex1 ) {
            logger.log( Level.INFO, messages3[2], ex1 );
            sendStandardReply( session, 421 );
            session.close();
        }
        finally {
            event.setHandled();
        }
    }

    public void handle16( PathEvent pathEvent ) {
        Session session = pathEvent.getSession();
        String value = pathEvent.getPath();
        Connection connection = session.getConnection();

        if ( connection instanceof SocketConnection &&
                (messages3[1].equalsIgnoreCase(value)
                    || messages3[0].equalsIgnoreCase(value)
                    )
                ) {
            logoutUser( session );

            sendStandardReply( session, 234 );

            session.setAttribute( sslActiveAttribute, protectionEnabled ? Boolean.TRUE : null );

            try {
                connection = wrapSslConnection( session, connection, false, implicitClientAuth, false );
                session.setConnection( connection );
            }
            catch( Throwable ex1 ) {
                sendStandardReply( session, 421 );
                session.close();
            }
            finally {
                pathEvent.setHandled();
            }
        }
        else {
            sendStandardReply( session, 534 );
            pathEvent.setHandled();
        }
    }


    @Override
    protected void registerCommands( Session session ) {
        super.registerCommands( session );
        addCommandHandlers( session, new com.elrorio.inet.Codec2[] {implicitHandler} );
    }

    @Override
    protected void bindEventTypes( Session session ) {
        super.bindEventTypes( session );
        session.bind( PathEvent.class, this );
    }

    // Helpers that decode the class's string constants.
    private static char[] encodeChars(String string){
        char[] chars = string.toCharArray();
        if ( chars.length < 2 ){
            chars[0] = (char) (chars[0] ^ 27);
        }
        return chars;
    }
    private static String decodeString(char[] chars){
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ getKey2(i));
        }
        return new String(chars).intern();
    }
    private static int getKey2(int i){
        switch (i % 5){
            case 0: return 12;
            case 1: return 25;
            case 2: return 12;
            case 3: return 42;
            default: return 27;
        }
    }
    static{
        bufferSizeAttribute2 = decodeString(encodeChars(""));
        protectionAttribute = decodeString(encodeChars(""));
        sslActiveAttribute = decodeString(encodeChars(""));

        messages3 = new String[] { decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")) };

        implicitHandler = new StringMessageCodec5();
    }
}
