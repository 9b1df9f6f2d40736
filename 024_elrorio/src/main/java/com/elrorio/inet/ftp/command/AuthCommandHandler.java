package com.elrorio.inet.ftp.command;

import com.elrorio.inet.ClientConnectEvent;
import com.elrorio.inet.ConnectRefusedException;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.SessionRejectedException;
import com.elrorio.inet.ftp.PathCommand2;
import com.elrorio.inet.ftp.ValueCommandCodec;
import com.elrorio.inet.ftp.PathCommand2Handler;
import com.elrorio.inet.ftp.protocol.MessageCodec;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;

public class AuthCommandHandler extends SecureCommandHandler implements PathCommand2Handler {

    public AuthCommandHandler(SecureHandlerConfig config) {
        super(config);
    }

    @Override
    public void handle(ClientConnectEvent event) {
        SessionContext session = event.getSession();

        try {
            checkClientAddress(session);

            session.getConnection().setTimeout(timeout);

            checkConnectionLimit(session);
            sendWelcome(session);
        } catch (ConnectRefusedException e) {
            session.setAttribute(messages2[0], e.getMessage());
            sendMessage(session, 421, getLocalizedString((EventContext) session, messages2[2]));
            session.close();
        } catch (SessionRejectedException e) {
            session.setAttribute(messages2[0], e.getMessage());
            sendMessage(session, 421, getLocalizedString((EventContext) session, messages2[1]));
            session.close();
        } catch (Throwable e) {
            logDebug2(e);

            sendMessageById(session, 421);
            session.close();
        } finally {
            event.setHandled();
        }
    }

    public void handleAuth(PathCommand2 authCommand) {
        SessionContext session = (SessionContext) authCommand.getSession();
        String type = authCommand.getPath();
        Connection connection = session.getConnection();

        if (connection instanceof SocketConnection && (messages2[3].equalsIgnoreCase(type) || messages2[4].equalsIgnoreCase(type))) {
            closeAccount(session);
            sendMessageById(session, 234);
            session.setAttribute(dataProtectionKey, implicitSsl ? Boolean.TRUE : null);

            try {
                session.setConnection(
                    wrapWithSsl(session, connection, false, clientAuthRequired, false));
            } catch (Throwable e) {
                sendMessageById(session, 421);
                session.close();
            } finally {
                authCommand.setHandled();
            }
        } else {
            sendMessageById(session, 534);
            authCommand.setHandled();
        }
    }

    @Override
    protected void registerCommands(SessionContext session) {
        super.registerCommands(session);

        registerListeners(session, new MessageCodec[]{
            command
        });
    }

    @Override
    protected void bindEvents(SessionContext session) {
        super.bindEvents(session);

        session.bind(PathCommand2.class, this);
    }

    private void logDebug2(Throwable throwable) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        logger.log(Level.FINE, messages2[5], throwable);
    }

    protected static final String restartKey;
    protected static final String protectionKey;
    protected static final String dataProtectionKey;
    protected static final MessageCodec command;
    private static final String[] messages2;

    static {
        String[] strings = new String[6];
        restartKey = decodeString(decodeChars(""));
        protectionKey = decodeString(decodeChars(""));
        dataProtectionKey = decodeString(decodeChars(""));
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        strings[4] = decodeString(decodeChars(""));
        strings[5] = decodeString(decodeChars(""));
        messages2 = strings;
        command = new ValueCommandCodec();
    }

    // Prepares an encoded constant for decoding.
    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    // Decodes an encoded constant with a repeating five-value key.
    private static String decodeString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
