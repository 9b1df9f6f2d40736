package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.Cipher2;
import com.elrorio.inet.DecodingInputStream;
import com.elrorio.inet.DeleteMessage;
import com.elrorio.inet.DeleteMessageHandler;
import com.elrorio.inet.EmptyMessage;
import com.elrorio.inet.EmptyMessageHandler;
import com.elrorio.inet.GetMessage;
import com.elrorio.inet.GetMessageHandler;
import com.elrorio.inet.Header;
import com.elrorio.inet.HttpHeader;
import com.elrorio.inet.HttpRequest;
import com.elrorio.inet.HttpResponse;
import com.elrorio.inet.InfoMessage;
import com.elrorio.inet.InfoMessageHandler;
import com.elrorio.inet.ListMessage;
import com.elrorio.inet.ListMessageHandler;
import com.elrorio.inet.LogoutMessage;
import com.elrorio.inet.LogoutMessageHandler;
import com.elrorio.inet.Message;
import com.elrorio.inet.Message3;
import com.elrorio.inet.MessageCodecFactory;
import com.elrorio.inet.MkdirMessage;
import com.elrorio.inet.MkdirMessageHandler;
import com.elrorio.inet.ProtocolMessage2;
import com.elrorio.inet.PutMessage;
import com.elrorio.inet.PutMessageHandler;
import com.elrorio.inet.RenameMessage;
import com.elrorio.inet.RenameMessageHandler;
import com.elrorio.inet.ResponseMessage;
import com.elrorio.inet.TransformingInputStream;
import com.elrorio.inet.gateway.operation.proxy.ProxyResponseException;
import com.elrorio.inet.gateway.operation.proxy.ProxyResponseListener;
import com.elrorio.inet.gateway.operation.proxy.ProxyRewriter;
import com.elrorio.inet.gateway.operation.proxy.ProxyRouter;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.inet.gateway.operation.proxy.ProxySession;
import com.elrorio.inet.gateway.operation.proxy.ProxySessionFactory;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.LimitedInputStream;
import com.elrorio.util.io.NullInputStream;
import com.elrorio.util.net.MessageConnectionHandler;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.AsyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Proxy service handler: accepts client connections and forwards their
 * requests through a proxy session.
 */
public class ProxyConnectionHandler implements MessageConnectionHandler<SyncRawConnection, Message3>,
    EmptyMessageHandler, PutMessageHandler, InfoMessageHandler, GetMessageHandler, ListMessageHandler,
    DeleteMessageHandler, MkdirMessageHandler, RenameMessageHandler, LogoutMessageHandler {

    private static final DataCodec<Message3> messageCodec;

    private final ProxyServiceData serviceData;
    private final ConnectionProtector protector;
    private final ProxyRewriter rewriter;
    private final ProxyRouter router;
    private final ExecutorService executor;
    private final ProxySessionFactory sessionFactory;
    private final Logger logger;

    public ProxyConnectionHandler(final ProxyServiceData serviceData, final ConnectionProtector protector, final ProxyRewriter rewriter, final ProxyRouter router, final ExecutorService executor, final ProxySessionFactory sessionFactory) {
        Preconditions.checkNotNull(serviceData);
        this.serviceData = serviceData;
        Preconditions.checkNotNull(protector);
        this.protector = protector;
        Preconditions.checkNotNull(rewriter);
        this.rewriter = rewriter;
        Preconditions.checkNotNull(router);
        this.router = router;
        Preconditions.checkNotNull(executor);
        this.executor = executor;
        Preconditions.checkNotNull(sessionFactory);
        this.sessionFactory = sessionFactory;
        this.logger = Logger.getLogger(strings[17]);
    }

    @Override
    public void onServerStarted(TransportAddress address) {
    }

    @Override
    public void onServerStopped() {
    }

    @Override
    public AsyncMessageConnection<Message3> onConnection(SyncRawConnection connection) throws OperationException {
        try {
            protector.protect(connection);
            AsyncMessageConnection<Message3> result = new AsyncMessageConnectionSyncRawBase<>(connection, messageCodec, executor);
            ProxySession session = sessionFactory.create(connection, serviceData);
            ConnectionAttribute.SESSION.set(connection, session);
            return result;
        } catch (Throwable e) {
            logConnectionFailure(connection, e);
            throw new MessageConnectionHandler.OperationException(e);
        }
    }

    @Override
    public void onMessage(MessageConnection<Message3> connection, Message3 message) {
        logIncomingMessage(connection, message);
        try {
            ((ProtocolMessage2) message).handle(this, connection);
        } catch (Throwable e) {
            logHandlingError(connection, e);
            sendNotImplemented(Message.HTTP_1_1.value, connection);
        }
    }

    @Override
    public void onIdle(MessageConnection<Message3> connection) {
        close(connection);
    }

    @Override
    public void onClosed(MessageConnection<Message3> connection) {
    }

    @Override
    public void close(MessageConnection<Message3> connection) {
        ProxySession session = getSession(connection);
        if (session != null) {
            session.close();
        }
        connection.close();
    }

    @Override
    public void handleEmpty(EmptyMessage message, MessageConnection<Message3> connection) {
        sendNotImplemented(message.version, connection);
    }

    @Override
    public void handlePut(PutMessage message, MessageConnection<Message3> connection) {
        ProxySession session = getSession(connection);
        try {
            sendMessage(buildResponse(session.put(buildRequest(message), rewriter)), connection);
        } catch (ProxyResponseException f1) {
            sendMessage(buildResponse(f1.response), connection);
        } catch (Exception e) {
            logHandlingError(connection, e);
            sendInternalError(message.version, connection);
        }
    }

    @Override
    public void handleInfo(InfoMessage message, MessageConnection<Message3> connection) {
        ProxySession session = getSession(connection);
        try {
            sendMessage(buildResponse(session.info(buildRequest(message), rewriter)), connection);
        } catch (ProxyResponseException f1) {
            sendMessage(buildResponse(f1.response), connection);
        } catch (Exception e) {
            logHandlingError(connection, e);
            sendInternalError(message.version, connection);
        }
    }

    @Override
    public void handleGet(GetMessage message, MessageConnection<Message3> connection) {
        ProxySession session = getSession(connection);
        try {
            sendMessage(buildResponse(session.get(buildRequest(message), rewriter)), connection);
        } catch (ProxyResponseException f1) {
            sendMessage(buildResponse(f1.response), connection);
        } catch (Exception e) {
            logHandlingError(connection, e);
            sendInternalError(message.version, connection);
        }
    }

    @Override
    public void handleList(ListMessage message, MessageConnection<Message3> connection) {
        ProxySession session = getSession(connection);
        try {
            sendMessage(buildResponse(session.list(buildRequest(message), rewriter, router)), connection);
        } catch (ProxyResponseException f1) {
            sendMessage(buildResponse(f1.response), connection);
        } catch (Exception e) {
            logHandlingError(connection, e);
            sendInternalError(message.version, connection);
        }
    }

    @Override
    public void handleDelete(DeleteMessage message, MessageConnection<Message3> connection) {
        ProxySession session = getSession(connection);
        try {
            HttpRequest request = buildRequest(message);
            sendMessage(buildResponse(session.delete(request, rewriter, new ProxyResponseCallback(connection,
                request.body))), connection);
        } catch (ProxyResponseException f1) {
            sendMessage(buildResponse(f1.response), connection);
        } catch (Exception e) {
            logHandlingError(connection, e);
            sendInternalError(message.version, connection);
        }
    }

    @Override
    public void handleMkdir(MkdirMessage message, MessageConnection<Message3> connection) {
        ProxySession session = getSession(connection);
        try {
            HttpRequest request = buildRequest(message);
            sendMessage(buildResponse(session.mkdir(request, rewriter, new ProxyResponseCallback(connection,
                request.body))), connection);
        } catch (ProxyResponseException f1) {
            sendMessage(buildResponse(f1.response), connection);
        } catch (Exception e) {
            logHandlingError(connection, e);
            sendInternalError(message.version, connection);
        }
    }

    @Override
    public void handleRename(RenameMessage message, MessageConnection<Message3> connection) {
        ProxySession session = getSession(connection);
        try {
            HttpRequest request = buildRequest(message);
            sendMessage(buildResponse(session.rename(request, rewriter, new ProxyResponseCallback(connection,
                request.body))), connection);
        } catch (ProxyResponseException f1) {
            sendMessage(buildResponse(f1.response), connection);
        } catch (Exception e) {
            logHandlingError(connection, e);
            sendInternalError(message.version, connection);
        }
    }

    @Override
    public void handleLogout(LogoutMessage message, MessageConnection<Message3> connection) {
        ProxySession session = getSession(connection);
        try {
            sendMessage(buildResponse(session.logout(buildRequest(message), rewriter)), connection);
        } catch (ProxyResponseException f1) {
            sendMessage(buildResponse(f1.response), connection);
        } catch (Exception e) {
            logHandlingError(connection, e);
            sendInternalError(message.version, connection);
        }
    }

    private void sendMessage(Message3 message, MessageConnection<Message3> connection) {
        logOutgoingMessage(connection, message);
        try {
            connection.write(message);
        } catch (Exception e) {
            logWriteError(connection, e);
            close(connection);
        }
    }

    private void sendResponse(int status, String description, String version, MessageConnection<Message3> connection) {
        sendMessage(buildErrorResponse(status, description, version), connection);
    }

    private ResponseMessage buildErrorResponse(int status, String description, String version) {
        Header[] headers = new Header[]{
            new Header(strings[7], new SimpleDateFormat(strings[11]).format(new Date())),
            new Header(strings[2], strings[12]),
            new Header(strings[3], strings[6]),
            new Header(strings[16], "")
        };
        return new ResponseMessage(version, status, description, headers, new NullInputStream());
    }

    private void sendNotImplemented(String version, MessageConnection<Message3> connection) {
        sendResponse(501, strings[0], version, connection);
    }

    private void sendInternalError(String version, MessageConnection<Message3> connection) {
        sendResponse(500, strings[13], version, connection);
    }

    private ProxySession getSession(Connection connection) {
        return (ProxySession) ConnectionAttribute.SESSION.of(connection);
    }

    private HttpRequest buildRequest(ProtocolMessage2 message) {
        Cipher2 headers = new Cipher2(message.headers);
        Cipher2 trailers = new Cipher2();
        InputStream stream = message.body;
        Long length = (Long) HttpHeader.CONTENT_LENGTH.of(headers);
        if (length != null) {
            stream = new LimitedInputStream(stream, length, false);
        } else if ((Boolean) HttpHeader.TRANSFER_ENCODING_CHUNKED.of(headers)) {
            stream = new DecodingInputStream(stream, trailers);
        } else {
            stream = new NullInputStream();
        }
        if (strings[18].equals(headers.get(strings[9]))) {
            stream = new GatedInputStream(stream, null);
        }
        return new HttpRequest(message.version, message.target, headers, stream, trailers);
    }

    private ResponseMessage buildResponse(HttpResponse response) {
        try {
            InputStream stream = response.body;
            Long length = (Long) HttpHeader.CONTENT_LENGTH.of(response.headers);
            if (length != null) {
                stream = new LimitedInputStream(stream, length, false);
            } else if ((Boolean) HttpHeader.TRANSFER_ENCODING_CHUNKED.of(response.headers)) {
                stream = new TransformingInputStream(stream, 4096, response.trailers);
            }
            return new ResponseMessage(response.version, response.status, response.reason, response.headers.toArray(), stream);
        } catch (Exception e) {
            logError(strings[1], e);
            return buildErrorResponse(500, strings[8], response.version);
        }
    }

    private void logConnectionFailure(Connection connection, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[10], serviceData.getClientProtocol().name,
                connection.localAddress(), connection.remoteAddress()), e);
        }
    }

    private void logIncomingMessage(Connection connection, Message3 message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[5], serviceData.getClientProtocol().name,
                connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logOutgoingMessage(Connection connection, Message3 message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[14], serviceData.getClientProtocol().name,
                connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logHandlingError(Connection connection, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[15], serviceData.getClientProtocol().name,
                connection.localAddress(), connection.remoteAddress()), e);
        }
    }

    private void logWriteError(Connection connection, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[4], serviceData.getClientProtocol().name,
                connection.localAddress(), connection.remoteAddress()), e);
        }
    }

    private void logError(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    /**
     * Per-request callback invoked by {@link ProxySession} once an upstream
     * {@link HttpResponse} is available. Builds the client-facing
     * response and writes it back.
     */
    private class ProxyResponseCallback implements ProxyResponseListener {

        private final MessageConnection<Message3> connection;
        private final InputStream stream;

        private ProxyResponseCallback(MessageConnection connection, InputStream stream) {
            Preconditions.checkNotNull(connection);
            this.connection = connection;
            this.stream = stream;
        }

        @Override
        public void onResponse(ProxySession session, HttpResponse response) {
            ResponseMessage message = buildResponse(response);
            sendMessage(message, connection);
            if (stream instanceof GatedInputStream) {
                ((GatedInputStream) stream).enable();
            }
        }

    }

    private static final String[] strings;

    // Unpacks the two length-prefixed string tables, each decoded with its own key.
    static {
        String[] decoded = new String[19];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char segmentLength = '\u0017';
        int position = -1;
        int key = 59;
        boolean secondTable = false;
        while (true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position < length) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondTable) {
                break;
            }
            secondTable = true;
            packed = "";
            length = packed.length();
            segmentLength = '\u001f';
            position = -1;
            key = 71;
        }
        strings = decoded;
        messageCodec = MessageCodecFactory.create();
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 73;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 33;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 100;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
