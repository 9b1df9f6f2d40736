package com.elrorio.inet.ftp.secure;

import com.elrorio.inet.ftp.server.ServerConfiguration;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.CompletionEvent;
import com.elrorio.inet.RequestFailedException;
import com.elrorio.inet.RequestFailure;
import com.elrorio.inet.ftp.CommandVisitor2;
import com.elrorio.inet.ftp.KeywordStringCodec;
import com.elrorio.inet.ftp.StringArgumentCommand2;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.Authenticator;

import java.util.logging.Level;

public class ExplicitTlsHandler extends TlsSessionHandler implements CommandVisitor2 {

    public ExplicitTlsHandler(Authenticator vfsRoot, RemoteFileSystem remoteFileSystem, ServerConfiguration config) {
        super(vfsRoot, remoteFileSystem, config);
    }

    @Override
    public void handle(CompletionEvent completionEvent) {
        ConnectionContext context = completionEvent.getConnectionContext();
        try {
            postClientAddress(context);
            context.getConnection().setTimeout(timeout);
            bindVfsContext(context);
            sendWelcome(context);
        } catch (RequestFailure e) {
            context.setAttribute(messages2[3], e.getMessage());
            sendReply(context, 421, getString2(context, messages2[1]));
            context.shutdown();
        } catch (RequestFailedException e) {
            context.setAttribute(messages2[3], e.getMessage());
            sendReply(context, 421, getString2(context, messages2[2]));
            context.shutdown();
        } catch (Throwable e) {
            logFailure2(e);
            sendMessage(context, 421);
            context.shutdown();
        } finally {
            completionEvent.setHandled();
        }
    }

    public void visit(StringArgumentCommand2 ce) {
        ConnectionContext context = ce.getConnectionContext();
        String level = ce.getArgument();
        Connection connection = context.getConnection();
        if (!(connection instanceof SocketConnection) || (!messages2[4].equalsIgnoreCase(level) && !messages2[5]
                .equalsIgnoreCase(level))) {
            sendMessage(context, 534);
            ce.setHandled();
            return;
        }

        endVfsSession(context);
        sendMessage(context, 234);

        TransferSession session = getOperation(context);
        try {
            connection = wrapWithTls(context, connection, false, needClientAuth, false);
            context.setConnection(connection);
            session.secured = true;
        } catch (Throwable e) {
            sendMessage(context, 421);
            context.shutdown();
        } finally {
            ce.setHandled();
        }
    }

    @Override
    protected void registerCommands(ConnectionContext context) {
        super.registerCommands(context);
        enqueueReplies(context, new CommandCodec[]{defaultHandler});
    }

    @Override
    protected void bindEvents(ConnectionContext context) {
        super.bindEvents(context);
        context.bind(StringArgumentCommand2.class, this);
    }

    private void logFailure2(Throwable failure) {
        if (!log.isLoggable(Level.FINE)) return;
        log.log(Level.FINE, messages2[0], failure);
    }

    protected static final CommandCodec defaultHandler;

    private static final String[] messages2;

    static {
        defaultHandler = new KeywordStringCodec();
        messages2 = new String[6];
        messages2[0] = decodeToString(decodeToChars(""));
        messages2[1] = decodeToString(decodeToChars(""));
        messages2[2] = decodeToString(decodeToChars(""));
        messages2[3] = decodeToString(decodeToChars(""));
        messages2[4] = decodeToString(decodeToChars(""));
        messages2[5] = decodeToString(decodeToChars(""));
    }

    private static char[] decodeToChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x2C;
        }
        return result;
    }

    // XORs each character with a key that cycles every five positions
    private static String decodeToString(char[] buff) {
        for (int i = 0, size = buff.length; i < size; i++) {
            int xorKey;
            switch (i % 5) {
                case 4:
                    xorKey = 0x2C;
                    break;
                case 3:
                    xorKey = 0xC;
                    break;
                case 2:
                    xorKey = 0x4E;
                    break;
                case 1:
                    xorKey = 0x6;
                    break;
                case 0:
                    xorKey = 0x44;
                    break;
                default:
                    xorKey = 0;
            }
            buff[i] ^= xorKey;
        }
        return new String(buff).intern();
    }
}
