package com.elrorio.inet.http.protocol;

import com.elrorio.inet.http.protocol.marshaling.ChunkDecodingInputStream;
import com.elrorio.inet.http.protocol.marshaling.ChunkEncodingInputStream;
import com.elrorio.inet.http.protocol.marshaling.ClientCodec;
import com.elrorio.inet.http.protocol.marshaling.ContentHeader;
import com.elrorio.inet.http.protocol.messages.ConnectRequest;
import com.elrorio.inet.http.protocol.messages.DeleteRequest;
import com.elrorio.inet.http.protocol.messages.GetRequest;
import com.elrorio.inet.http.protocol.messages.HeadRequest;
import com.elrorio.inet.http.protocol.messages.Headers;
import com.elrorio.inet.http.protocol.messages.Message;
import com.elrorio.inet.http.protocol.messages.OptionsRequest;
import com.elrorio.inet.http.protocol.messages.PatchRequest;
import com.elrorio.inet.http.protocol.messages.PostRequest;
import com.elrorio.inet.http.protocol.messages.PutRequest;
import com.elrorio.inet.http.protocol.messages.RequestMessage;
import com.elrorio.inet.http.protocol.messages.ResponseMessage;
import com.elrorio.inet.http.protocol.messages.StatusCode;
import com.elrorio.inet.http.protocol.messages.TraceRequest;
import com.elrorio.util.Checks;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.NullInputStream;
import com.elrorio.util.io.LimitedInputStream;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.transport.ConnectionInputStream;
import com.elrorio.util.net.transport.ConnectionOutputStream;
import com.elrorio.util.net.transport.Connections;
import com.elrorio.util.net.transport.Connector;
import com.elrorio.util.net.transport.MessageConnection;
import com.elrorio.util.net.transport.SocketConnection;
import com.elrorio.util.net.transport.SslHandshaker;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

@SuppressWarnings("UnusedReturnValue")
public class HttpClient implements AutoCloseable {

    /**
     * Buffer size used when copying the request body to the connection.
     */
    protected static final int         BUFFER_SIZE = 64 * 1024;
    /**
     * Request body is encoded with `chunked` transfer encoding using chunks of this size.
     */
    protected static final int         CHUNK_SIZE  = 4 * 1024;
    /**
     * Factory for transport connection on top of which HTTP session is run.
     */
    protected final Connector<SocketConnection>         connector;
    /**
     * Mechanism for securing transport connection.
     */
    protected final SslHandshaker      connectionProtector;
    /**
     * Encoder/decoder for HTTP messages sent/received through the transport connection.
     */
    protected final Codec<Message> messageCodec;
    /**
     * Logger.
     */
    protected final Logger             logger;
    /**
     * Current transport connection.
     */
    protected MessageConnection<Message>                    connection;
    /**
     * Connection input stream.
     */
    protected InputStream              connectionIn;
    /**
     * Connection output stream.
     */
    protected OutputStream             connectionOut;

    private static final String[] messageFormats;

    static {
        String[] formats = new String[4];
        int count = unpack("", '&', 91, formats, 0);
        unpack("", '&', 76, formats, count);
        messageFormats = formats;
    }

    public static HttpClient defaultClientFor(Connector<SocketConnection> connector, SslHandshaker connectionProtector,
                                              Logger logger) {
        return new HttpClient(connector, connectionProtector, ClientCodec.defaultCodec(), logger);
    }

    public HttpClient(Connector<SocketConnection> connector, SslHandshaker connectionProtector, Codec<Message> messageCodec, Logger logger) {
        Checks.requireNonNull(connector);
        this.connector = connector;
        Checks.requireNonNull(connectionProtector);
        this.connectionProtector = connectionProtector;
        Checks.requireNonNull(messageCodec);
        this.messageCodec = messageCodec;
        Checks.requireNonNull(logger);
        this.logger = logger;
    }

    /**
     * Returns local address of connection opened by client.
     * If client was never opened - returns `null`.
     */
    public TransportAddress localAddress() {
        if (connection == null) return null;
        return connection.localAddress();
    }

    /**
     * Returns remote address of connection opened by client.
     * If client was never opened - returns `null`.
     */
    public TransportAddress remoteAddress() {
        if (connection == null) return null;
        return connection.remoteAddress();
    }

    /**
     * Opens client connection.
     */
    public HttpClient open() throws OperationException {
        SocketConnection connection = null;

        try {

            connection = connector.connect();
            connectionProtector.protect(connection);
            this.connection = new MessageConnection<>(connection, messageCodec);
            this.connectionIn = new ConnectionInputStream(connection);
            this.connectionOut = new ConnectionOutputStream(connection);
            logConnectionCreated();

        } catch (Exception thrown) {

            Connections.closeQuietly(connection);
            throw OperationException.wrap(thrown);

        }

        return this;
    }

    /**
     * Closes client connection.
     */
    @Override
    public void close() {
        if (connection == null) return;
        if (connection.closed()) return;
        connection.close();
        logConnectionClosed();
    }

    public Response connect(Request request, IntermediateResponseListener onContinue) throws IOException {

        try {

            InputStream message = messageBodyFor(request);

            return exchange(new ConnectRequest(request.uri, request.protocolVersion, request.headers.toArray(), message), onContinue);

        } catch (Exception thrown) {

            throw OperationException.wrap(thrown);

        }

    }

    public Response head(Request request, IntermediateResponseListener onContinue) throws IOException {

        try {

            InputStream message = messageBodyFor(request);
            Response response = exchange(new HeadRequest(request.uri, request.protocolVersion, request.headers.toArray(), message), onContinue);

            return new Response(response.protocolVersion, response.statusCode, response.reasonPhrase, response.headers, new NullInputStream());

        } catch (Exception thrown) {

            throw OperationException.wrap(thrown);

        }

    }

    public Response options(Request request, IntermediateResponseListener onContinue) throws IOException {

        try {

            InputStream message = messageBodyFor(request);

            return exchange(new OptionsRequest(request.uri, request.protocolVersion, request.headers.toArray(), message), onContinue);

        } catch (Exception thrown) {

            throw OperationException.wrap(thrown);

        }

    }

    public Response trace(Request request, IntermediateResponseListener onContinue) throws IOException {

        try {

            InputStream message = messageBodyFor(request);

            return exchange(new TraceRequest(request.uri, request.protocolVersion, request.headers.toArray(), message), onContinue);

        } catch (Exception thrown) {

            throw OperationException.wrap(thrown);

        }

    }

    public Response get(Request request, IntermediateResponseListener onContinue) throws IOException {

        try {

            InputStream message = messageBodyFor(request);

            return exchange(new GetRequest(request.uri, request.protocolVersion, request.headers.toArray(), message), onContinue);

        } catch (Exception thrown) {

            throw OperationException.wrap(thrown);

        }

    }

    public Response patch(Request request, IntermediateResponseListener onContinue) throws IOException {

        try {

            InputStream message = messageBodyFor(request);

            return exchange(new PatchRequest(request.uri, request.protocolVersion, request.headers.toArray(), message), onContinue);

        } catch (Exception thrown) {

            throw OperationException.wrap(thrown);

        }

    }

    public Response put(Request request, IntermediateResponseListener onContinue) throws IOException {

        try {

            InputStream message = messageBodyFor(request);

            return exchange(new PutRequest(request.uri, request.protocolVersion, request.headers.toArray(), message), onContinue);

        } catch (Exception thrown) {

            throw OperationException.wrap(thrown);

        }

    }

    public Response post(Request request, IntermediateResponseListener onContinue) throws IOException {

        try {

            InputStream message = messageBodyFor(request);

            return exchange(new PostRequest(request.uri, request.protocolVersion, request.headers.toArray(), message), onContinue);

        } catch (Exception thrown) {

            throw OperationException.wrap(thrown);

        }

    }

    public Response delete(Request request, IntermediateResponseListener onContinue) throws IOException {

        try {

            InputStream message = messageBodyFor(request);

            return exchange(new DeleteRequest(request.uri, request.protocolVersion, request.headers.toArray(), message), onContinue);

        } catch (Exception thrown) {

            throw OperationException.wrap(thrown);

        }

    }

    public InputStream inputStream() {
        return connectionIn;
    }


    public OutputStream outputStream() {
        return connectionOut;
    }

    /**
     * Sends the request; on an intermediate response notifies the listener, sends the request body
     * and reads the next response.
     */
    protected Response exchange(RequestMessage request, IntermediateResponseListener onContinue) throws Exception {
        send(request);
        Response response = receive();
        if (response.intermediate()) {
            onContinue.onResponse(this, response);
            StreamUtils.copy(request.body, connectionOut, BUFFER_SIZE);
            connectionOut.flush();
            response = receive();
        }
        return response;
    }

    protected void send(RequestMessage message) throws Exception {
        logOutgoingMessage(message);
        connection.write(message);
    }

    protected Response receive() throws Exception {

        ResponseMessage message = (ResponseMessage) connection.read();
        logIncomingMessage(message);
        Response response = responseFor(message);
        assertNoErrors(response);
        return response;

    }

    protected Response responseFor(ResponseMessage message) throws Exception {

        Headers headers = new Headers(message.headers);
        Headers trailerHeaders = new Headers();

        InputStream messageBody = message.body;

        Long contentLength = ContentHeader.CONTENT_LENGTH.of(headers);

        if (StatusCode.contentNotExpected(message.statusCode)) {
            messageBody = new NullInputStream();
        } else if (contentLength != null) {
            messageBody = new LimitedInputStream(messageBody, contentLength, false);
        } else if (ContentHeader.TRANSFER_ENCODING_CHUNKED.of(headers)) {
            messageBody = new ChunkDecodingInputStream(messageBody, trailerHeaders);
        }

        return new Response(message.protocolVersion, message.statusCode, message.reasonPhrase, headers, messageBody, trailerHeaders);

    }

    protected InputStream messageBodyFor(Request request) {

        Long contentLength = ContentHeader.CONTENT_LENGTH.of(request.headers);

        if (contentLength != null) {
            return new LimitedInputStream(request.body, contentLength, false);
        } else if (ContentHeader.TRANSFER_ENCODING_CHUNKED.of(request.headers)) {
            return new ChunkEncodingInputStream(request.body, CHUNK_SIZE, request.trailerHeaders);
        } else {
            return request.body;
        }

    }

    protected void assertNoErrors(Response response) throws ServerException {
        if (response.error()) {
            throw new ServerException(response);
        }
    }

    protected void logConnectionCreated() {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, String.format(messageFormats[1], connection.localAddress(), connection.remoteAddress()));
    }

    protected void logConnectionClosed() {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, String.format(messageFormats[3], connection.localAddress(), connection.remoteAddress()));
    }

    protected void logIncomingMessage(Message incoming) {
        if (!logger.isLoggable(Level.FINER)) {
            return;
        }
        logger.log(Level.FINER, String.format(messageFormats[0], connection.localAddress(), connection.remoteAddress(), incoming));
    }

    protected void logOutgoingMessage(Message outgoing) {
        if (!logger.isLoggable(Level.FINER)) {
            return;
        }
        logger.log(Level.FINER, String.format(messageFormats[2], connection.localAddress(), connection.remoteAddress(), outgoing));
    }

    /**
     * Splits a packed string into length-prefixed segments and stores each decoded segment into target,
     * starting at index. Returns the index after the last stored segment.
     */
    private static int unpack(String packed, char firstLength, int key, String[] target, int index) {
        int length = packed.length();
        char segmentLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[index++] = decode(packed.substring(position, position + segmentLength), key);
            if ((position += segmentLength) >= length) {
                return index;
            }
            segmentLength = packed.charAt(position);
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int k = 0; k < chars.length; k++) {
            int mask;
            switch (k % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 10;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 48;
                    break;
                default:
                    mask = 12;
                    break;
            }
            chars[k] = (char) (chars[k] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }


    /**
     * Server responded with error code.
     */
    public static class ServerException extends OperationException {

        /**
         * Original response, containing status line and response message body.
         */
        public final Response response;

        private static final String messageFormat;

        static {
            messageFormat = decodeFormat("");
        }

        public ServerException(Response response) {
            super(String.format(messageFormat, response.reasonPhrase, Integer.valueOf(response.statusCode)));
            Checks.requireNonNull(response);
            this.response = response;
        }

        private static String decodeFormat(String encoded) {
            char[] chars = encoded.toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 119;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (82 ^ mask));
            }
            return new String(chars).intern();
        }

    }

    /**
     * Superclass for errors raised during HTTP exchange, such as error status code returned by server.
     */
    public static class OperationException extends IOException {

        public static OperationException wrap(Throwable thrown) {
            return (thrown instanceof OperationException) ? (OperationException) thrown : new OperationException(thrown);
        }

        public OperationException() {

        }

        public OperationException(String message) {
            super(message);
        }

        public OperationException(String message, Throwable cause) {
            super(message, cause);
        }

        public OperationException(Throwable cause) {
            super(cause);
        }

    }

    /**
     * Intermediate response listener.
     */
    public interface IntermediateResponseListener {

        /**
         * Listener that does nothing.
         */
        public static final IntermediateResponseListener NULL = new IntermediateResponseListener() {

            @Override
            public void onResponse(HttpClient client, Response response) {

            }

        };

        /**
         * Called when intermediate response is received from the server.
         */
        public abstract void onResponse(HttpClient client, Response response);

    }

}
