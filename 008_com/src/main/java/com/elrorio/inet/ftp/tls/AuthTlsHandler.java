package com.elrorio.inet.ftp.tls;

import com.elrorio.inet.ftp.TlsSettings;
import com.elrorio.inet.ftp.ParameterizedCommand;
import com.elrorio.inet.ftp.ParameterizedCommandHandler;
import com.elrorio.inet.ftp.ValueWithFlagCodec;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandledEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.inet.LoginFailedException;
import com.elrorio.inet.vfs.ClientSession;
import com.elrorio.inet.vfs.VirtualFileStore;
import com.elrorio.inet.vfs.AuthenticationService;
import com.elrorio.inet.AuthFailedException;

import java.util.logging.Level;

public class AuthTlsHandler extends TlsControlHandler implements ParameterizedCommandHandler {

    public AuthTlsHandler(AuthenticationService authenticationService, VirtualFileStore store, TlsSettings settings) {
        super(authenticationService, store, settings);
    }

    @Override
    public void handle(HandledEvent event) {
        ConnectionContext context = event.getConnectionContext();
        try {
            postClientAddress(context);
            Connection connection = context.getConnection();
            connection.setTimeout(timeout);
            bindOperationContext(context);
            sendWelcome(context);
        } catch (AuthFailedException e) {
            context.setAttribute(authMessages[5], e.getMessage());
            sendReply(context, 421, getMessage(context, authMessages[4]));
            context.connect();
        } catch (LoginFailedException e) {
            context.setAttribute(authMessages[5], e.getMessage());
            sendReply(context, 421, getMessage(context, authMessages[3]));
            context.connect();
        } catch (Throwable t) {
            logHandleError(t);
            sendMessageById(context, 421);
            context.connect();
        } finally {
            event.setHandled();
        }
    }

    public void handleAuthCommand(ParameterizedCommand event) {
        ConnectionContext context = event.getConnectionContext();
        String cmd = event.getArgument();
        Connection connection = context.getConnection();
        if (connection instanceof SocketConnection &&
                (authMessages[0].equalsIgnoreCase(cmd)
                        || authMessages[1].equalsIgnoreCase(cmd))) {
            closeTransfer(context);
            sendMessageById(context, 234);
            ClientSession session = getSession(context);
            try {
                context.setConnection(upgradeToSsl(context, connection, false, requireClientAuth, false));
                session.allowDownloads = true;
            } catch (Throwable t) {
                sendMessageById(context, 421);
                context.connect();
            } finally {
                event.setHandled();
            }
        } else {
            sendMessageById(context, 534);
            event.setHandled();
        }
    }

    @Override
    protected void registerCommands(ConnectionContext context) {
        super.registerCommands(context);
        enqueueRequests(context, new CommandCodec[]{
                tlsFeature
        });
    }

    @Override
    protected void bindEvents(ConnectionContext context) {
        super.bindEvents(context);
        context.bind(ParameterizedCommand.class, this);
    }

    private void logHandleError(final Throwable t) {
        if (!super.logger.isLoggable(Level.FINE)) {
            return;
        }
        super.logger.log(Level.FINE, authMessages[2], t);
    }

    protected static final CommandCodec tlsFeature;

    private static final String[] authMessages;

    static {
        authMessages = new String[]{
                xorToString(xorChars("")),
                xorToString(xorChars("")),
                xorToString(xorChars("")),
                xorToString(xorChars("")),
                xorToString(xorChars("")),
                xorToString(xorChars("")),
        };
        tlsFeature = new ValueWithFlagCodec();
    }

    private static char[] xorChars(String str) {
        char[] ca = str.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 0x1a;
        }
        return ca;
    }

    private static String xorToString(char[] ca) {
        for (int i = 0, l = ca.length; i < l; i++) {
            char c = ca[i];
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 0x75;
                    break;
                case 1:
                    key = 0x4;
                    break;
                case 2:
                    key = 0x40;
                    break;
                case 3:
                    key = 0x39;
                    break;
                default:
                    key = 0x1a;
                    break;
            }
            ca[i] = (char) (c ^ key);
        }
        return new String(ca).intern();
    }

}
