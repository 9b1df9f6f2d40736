package com.elrorio.inet.ftp.handler;

import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.ftp.FlaggedStringArgCodec;
import com.elrorio.inet.ftp.PathCommand;
import com.elrorio.inet.ftp.PathCommandVisitor;
import com.elrorio.inet.ftp.protocol.Codec2;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.SessionException;
import com.elrorio.inet.AuthException;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;

public class AuthTlsHandler extends SecureCommandHandler implements PathCommandVisitor {
    protected static final String pendingAuthKey = decodeString(decodeChars(""));
    protected static final String authStateKey = decodeString(decodeChars(""));
    protected static final String sslEnabledKey = decodeString(decodeChars(""));
    protected static final Codec2 authCommands;
    
    static {
        authCommands = new FlaggedStringArgCodec();
    }

    private static final String[] messages2 = new String[] {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };


    public AuthTlsHandler(SslSettings settings) {
        super(settings);
    }

    public void handle(ConnectionEvent event) {
        FtpSession session = event.getSession();
        try {
            notifyRemoteAddress(session);
            session.getConnection().setTimeout(timeout);
            initClient(session);
            sendGreeting(session);
        } catch(AuthException ex) {
            session.setAttribute(messages2[3], ex.getMessage());
            sendReply(session, 421, getMessage((EventContext) session, messages2[4]));
            session.disconnect();
        } catch (SessionException ex) {
            session.setAttribute(messages2[3], ex.getMessage());
            sendReply(session, 421, getMessage((EventContext) session, messages2[5]));
            session.disconnect();
        } catch (Throwable t) {
            logError3(t);
            sendReply(session, 421);
            session.disconnect();
        } finally {
            event.setHandled();
        }
    }

    public void handleAuth(PathCommand cmd) {
        FtpSession session = cmd.getSession();
        String mode = cmd.getPath();
        Connection conn = session.getConnection();
        if(conn instanceof SocketConnection &&
                (messages2[2].equalsIgnoreCase(mode) || messages2[1].equalsIgnoreCase(mode))) {
            clearLogin(session);
            sendReply(session, 234);
            session.setAttribute(sslEnabledKey, cccDisabled ? Boolean.TRUE : null);
            try {
                session.setConnection(
                        openSslConnection(session, conn, false, controlClientAuth, false));
            } catch (Throwable t) {
                sendReply(session, 421);
                session.disconnect();
            } finally {
                cmd.setHandled();
            }
        } else {
            sendReply(session, 534);
            cmd.setHandled();
        }
    }

    protected void registerCommands(FtpSession session) {
        super.registerCommands(session);
        addBatch(session, new Codec2[] {authCommands});
    }

    protected void bindEvents(FtpSession session) {
        super.bindEvents(session);
        session.bind(PathCommand.class, this);
    }

    private void logError3(Throwable t) {
        if (!log.isLoggable(Level.FINE))
            return;
        log.log(Level.FINE, messages2[0], t);
    }
    
    private static char[] decodeChars(String signature) {
        char[] chars = signature.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x46;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 0x5; break;
                case 1: chars[i] ^= 0x5d; break;
                case 2: chars[i] ^= 0x16; break;
                case 3: chars[i] ^= 0x6f; break;
                default: chars[i] ^= 0x46; break;
            }
        }
        return new String(chars).intern();
    }
}
