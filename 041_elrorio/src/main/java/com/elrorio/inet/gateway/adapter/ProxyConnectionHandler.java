package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.ConnectionMessage;
import com.elrorio.inet.ChunkedBodyStream;
import com.elrorio.inet.ChunkedInputStream;
import com.elrorio.inet.DisconnectEvent;
import com.elrorio.inet.ForwardEvent;
import com.elrorio.inet.Header;
import com.elrorio.inet.Headers;
import com.elrorio.inet.HttpHeader;
import com.elrorio.inet.HttpVersion;
import com.elrorio.inet.MessageCodecs;
import com.elrorio.inet.NotificationHandler;
import com.elrorio.inet.NotifyEvent;
import com.elrorio.inet.ProxyRequest;
import com.elrorio.inet.ProxyResponse;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.RequestHandler;
import com.elrorio.inet.RequestMessage;
import com.elrorio.inet.ResponseEvent;
import com.elrorio.inet.ResponseHandler;
import com.elrorio.inet.ResponseMessage;
import com.elrorio.inet.ServerLifecycle;
import com.elrorio.inet.IdleListener;
import com.elrorio.inet.ClosedListener;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.ResultHandler;
import com.elrorio.inet.ErrorHandler;
import com.elrorio.inet.ConfigEvent;
import com.elrorio.inet.ReleaseEvent;
import com.elrorio.inet.HttpRequestEvent;
import com.elrorio.inet.ChannelEvent;
import com.elrorio.inet.gateway.operation.DetailedException;
import com.elrorio.inet.gateway.operation.GatewayOperation;
import com.elrorio.inet.gateway.operation.ProxyEventHandler;
import com.elrorio.inet.gateway.operation.ProxySession;
import com.elrorio.inet.gateway.operation.proxy.HttpRewriter;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.inet.gateway.operation.proxy.ProxySessionManager;
import com.elrorio.util.Checks;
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

public class ProxyConnectionHandler implements NotificationHandler, ServerLifecycle, IdleListener, ClosedListener, MessageHandler, ResultHandler, RequestHandler, ErrorHandler, ResponseHandler, MessageConnectionHandler<SyncRawConnection, ConnectionMessage> {

    private static final DataCodec<ConnectionMessage> codec;
    private static final String[] messages;
    static {
        // Decodes the string table, stored as two encoded parts of length-prefixed chunks.
        String[] buffers = new String[19];
        int i = 0;
        String message = "";
        int k = message.length();
        char c = '\u0004';
        int j = -1;
        int key = 4;
        boolean lastPart = false;
        while (true) {
            j++;
            String messageChunk = message.substring(j, j + c);
            char[] buffer = messageChunk.toCharArray();
            int x = 0;
            do {
                int mask;
                switch (x % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 42;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                buffer[x] = (char) (buffer[x] ^ (key ^ mask));
                x++;
            } while (x < buffer.length);

            String data = new String(buffer).intern();
            buffers[i++] = data;
            j += c;
            if (j < k) {
                c = message.charAt(j);
                continue;
            }
            if (lastPart) {
                break;
            }
            message = "";
            k = message.length();
            c = '\b';
            j = -1;
            key = 60;
            lastPart = true;
        }

        messages = buffers;
        codec = MessageCodecs.create();
    }

    private final Logger logger;
    private final ProxyServiceData serviceData;
    private final ConnectionProtector protector;
    private final HttpRewriter proxyOperation;
    private final ProxySessionManager proxyConfig;
    private final GatewayOperation operations;
    private final ExecutorService executor;

    public ProxyConnectionHandler(ProxyServiceData serviceData, ConnectionProtector protector, HttpRewriter proxyOperation, ProxySessionManager proxyConfig, ExecutorService executor, GatewayOperation operations) {
        Checks.notNull(serviceData);
        this.serviceData = serviceData;
        Checks.notNull(protector);
        this.protector = protector;
        Checks.notNull(proxyOperation);
        this.proxyOperation = proxyOperation;
        Checks.notNull(proxyConfig);
        this.proxyConfig = proxyConfig;
        Checks.notNull(executor);
        this.executor = executor;
        Checks.notNull(operations);
        this.operations = operations;

        logger = Logger.getLogger(messages[7]);
    }

    @Override
    public void onServerStarted(TransportAddress address) {}

    @Override
    public void onServerStopped() {}

    @Override
    public AsyncMessageConnection<ConnectionMessage> onConnection(SyncRawConnection connection) throws MessageConnectionHandler.OperationException {
        try {
            protector.protect(connection);

            AsyncMessageConnection<ConnectionMessage> messageConnection = new AsyncMessageConnectionSyncRawBase<ConnectionMessage>(connection, codec, executor);

            ProxySession session = operations.createSession(connection, serviceData);
            SessionRegistry.SESSION.set(connection, session);

            return messageConnection;
        } catch (Throwable e) {
            logConnectionFailure(connection, e);
            throw new MessageConnectionHandler.OperationException(e);
        }
    }

    @Override
    public void onMessage(MessageConnection<ConnectionMessage> connection, ConnectionMessage message) {
        logReceived(connection, message);
        try {
            ((RequestMessage) message).accept(this, connection);
        } catch (Throwable e) {
            logProcessingError(connection, e);
            sendNotImplemented(HttpVersion.HTTP_1_1.value, connection);
        }
    }

    @Override
    public void onIdle(MessageConnection<ConnectionMessage> connection) {
        close(connection);
    }

    @Override
    public void onClosed(MessageConnection<ConnectionMessage> connection) {}

    @Override
    public void close(MessageConnection<ConnectionMessage> connection) {
        ProxySession session = getSession(connection);
        if (session != null) {
            session.close();
        }
        connection.close();
    }

    @Override
    public void handle(NotifyEvent event, MessageConnection<ConnectionMessage> connection) {
        sendNotImplemented(event.version, connection);
    }

    @Override
    public void forward(ForwardEvent event, MessageConnection<ConnectionMessage> connection) {
        ProxySession session = getSession(connection);
        try {
            ProxyResponse response = session.forward(toRequest(event), proxyOperation);
            send(toResponse(response), connection);
        } catch (DetailedException failure) {
            send(toResponse(failure.response), connection);
        } catch (Exception e) {
            logProcessingError(connection, e);
            sendServerError(event.version, connection);
        }
    }

    @Override
    public void handle(ResponseEvent event, MessageConnection<ConnectionMessage> connection) {
        ProxySession session = getSession(connection);
        try {
            ProxyResponse response = session.handleResponse(toRequest(event), proxyOperation);
            send(toResponse(response), connection);
        } catch (DetailedException failure) {
            send(toResponse(failure.response), connection);
        } catch (Exception e) {
            logProcessingError(connection, e);
            sendServerError(event.version, connection);
        }
    }

    @Override
    public void release(ReleaseEvent event, MessageConnection<ConnectionMessage> connection) {
        ProxySession session = getSession(connection);
        try {
            ProxyResponse response = session.release(toRequest(event), proxyOperation);
            send(toResponse(response), connection);
        } catch (DetailedException failure) {
            send(toResponse(failure.response), connection);
        } catch (Exception e) {
            logProcessingError(connection, e);
            sendServerError(event.version, connection);
        }
    }

    @Override
    public void configure(ConfigEvent event, MessageConnection<ConnectionMessage> connection) {
        ProxySession session = getSession(connection);
        try {
            ProxyResponse response = session.configure(toRequest(event), proxyOperation, proxyConfig);
            send(toResponse(response), connection);
        } catch (DetailedException failure) {
            send(toResponse(failure.response), connection);
        } catch (Exception e) {
            logProcessingError(connection, e);
            sendServerError(event.version, connection);
        }
    }

    @Override
    public void httpRequest(HttpRequestEvent event, MessageConnection<ConnectionMessage> connection) {
        ProxySession session = getSession(connection);
        try {
            ProxyRequest request = toRequest(event);
            ProxyResponse response = session.httpRequest(request, proxyOperation, new ForwardingCallback(connection, request.body));
            send(toResponse(response), connection);
        } catch (DetailedException failure) {
            send(toResponse(failure.response), connection);
        } catch (Exception e) {
            logProcessingError(connection, e);
            sendServerError(event.version, connection);
        }
    }

    @Override
    public void handle(RequestEvent event, MessageConnection<ConnectionMessage> connection) {
        ProxySession session = getSession(connection);
        try {
            ProxyRequest request = toRequest(event);
            ProxyResponse response = session.handleRequest(request, proxyOperation, new ForwardingCallback(connection, request.body));
            send(toResponse(response), connection);
        } catch (DetailedException failure) {
            send(toResponse(failure.response), connection);
        } catch (Exception e) {
            logProcessingError(connection, e);
            sendServerError(event.version, connection);
        }
    }

    @Override
    public void channel(ChannelEvent event, MessageConnection<ConnectionMessage> connection) {
        ProxySession session = getSession(connection);
        try {
            ProxyRequest request = toRequest(event);
            ProxyResponse response = session.channel(request, proxyOperation, new ForwardingCallback(connection, request.body));
            send(toResponse(response), connection);
        } catch (DetailedException failure) {
            send(toResponse(failure.response), connection);
        } catch (Exception e) {
            logProcessingError(connection, e);
            sendServerError(event.version, connection);
        }
    }

    @Override
    public void disconnect(DisconnectEvent event, MessageConnection<ConnectionMessage> connection) {
        ProxySession session = getSession(connection);
        try {
            ProxyResponse response = session.disconnect(toRequest(event), proxyOperation);
            send(toResponse(response), connection);
        } catch (DetailedException failure) {
            send(toResponse(failure.response), connection);
        } catch (Exception e) {
            logProcessingError(connection, e);
            sendServerError(event.version, connection);
        }
    }

    private void send(ConnectionMessage message, MessageConnection<ConnectionMessage> connection) {
        logSent(connection, message);
        try {
            connection.write(message);
        } catch (Exception e) {
            logWriteError(connection, e);
            close(connection);
        }
    }

    private void sendStatus(int code, String text, String version, MessageConnection<ConnectionMessage> connection) {
        send(createStatusResponse(code, text, version), connection);
    }

    private ResponseMessage createStatusResponse(int code, String text, String version) {
        return new ResponseMessage(version, code, text, new Header[] {
                new Header(messages[0], (new SimpleDateFormat(messages[8]).format(new Date()))),
                new Header(messages[16], messages[17]),
                new Header(messages[3], messages[11]),
                new Header(messages[5], "")
        }, new NullInputStream());
    }

    private void sendNotImplemented(String version, MessageConnection<ConnectionMessage> connection) {
        sendStatus(501, messages[15], version, connection);
    }

    private void sendServerError(String version, MessageConnection<ConnectionMessage> connection) {
        sendStatus(500, messages[14], version, connection);
    }

    private ProxySession getSession(Connection connection) {
        return (ProxySession) SessionRegistry.SESSION.of(connection);
    }

    private ProxyRequest toRequest(RequestMessage message) {
        Headers headers = new Headers(message.headers);
        InputStream is = message.body;

        Headers trailers = new Headers();

        Long contentLength = (Long) HttpHeader.CONTENT_LENGTH.of(headers);
        if (contentLength != null) {
            is = new LimitedInputStream(is, contentLength, false);
        } else {
            if ((Boolean) HttpHeader.TRANSFER_ENCODING_CHUNKED.of(headers)) {
                is = new ChunkedInputStream(is, trailers);
            } else {
                is = new NullInputStream();
            }
        }

        if (messages[12].equals(headers.get(messages[9]))) {
            is = new GatedInputStream(is);
        }

        return new ProxyRequest(message.version, message.target, headers, is, trailers);
    }

    private ResponseMessage toResponse(ProxyResponse response) {
        try {
            InputStream is = response.body;
            Long contentLength = (Long) HttpHeader.CONTENT_LENGTH.of(response.headers);
            if (contentLength != null) {
                is = new LimitedInputStream(is, contentLength, false);
            } else {
                if ((Boolean) HttpHeader.TRANSFER_ENCODING_CHUNKED.of(response.headers)) {
                    is = new ChunkedBodyStream(is, 4096, response.trailers);
                }
            }

            return new ResponseMessage(response.version, response.code, response.reason, response.headers.toArray(), is);
        } catch (Exception e) {
            logError(messages[4], e);
            return createStatusResponse(500, messages[10], response.version);
        }
    }

    private void logConnectionFailure(Connection connection, Throwable x) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[2], serviceData.getClientProtocol().name, connection.localAddress(), connection.remoteAddress()), x);
        }
    }

    private void logReceived(Connection connection, ConnectionMessage message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[18], serviceData.getClientProtocol().name, connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logSent(Connection connection, ConnectionMessage message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[1], serviceData.getClientProtocol().name, connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logProcessingError(Connection connection, Throwable x) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[13], serviceData.getClientProtocol().name, connection.localAddress(), connection.remoteAddress()), x);
        }
    }

    private void logWriteError(Connection connection, Throwable x) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[6], serviceData.getClientProtocol().name, connection.localAddress(), connection.remoteAddress()), x);
        }
    }

    private void logError(String message, Throwable x) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, x);
        }
    }

    private class ForwardingCallback implements ProxyEventHandler {
        private final MessageConnection<ConnectionMessage> connection;
        private final InputStream is;
        private ForwardingCallback(MessageConnection<ConnectionMessage> connection, InputStream is) {
            Checks.notNull(connection);
            this.connection = connection;
            this.is = is;
        }

        @Override
        public void handle(ProxySession session, ProxyResponse response) {
            ResponseMessage message = toResponse(response);
            send(message, connection);
            if (is instanceof GatedInputStream) {
                ((GatedInputStream) is).enable();
            }
        }
    }
}
