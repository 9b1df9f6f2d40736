package com.elrorio.inet;

import com.elrorio.ByteSink;
import com.elrorio.Connection2;
import com.elrorio.ConnectionCloser;
import com.elrorio.ConnectionListener;
import com.elrorio.Connector;
import com.elrorio.DelegatingOutputStream;
import com.elrorio.util.io.NullInputStream;
import com.elrorio.FileDescriptorInputStream;
import com.elrorio.LimitedInputStream;
import com.elrorio.ReadableCodec;
import com.elrorio.StreamUtils;
import com.elrorio.TransportAddress;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import static com.elrorio.Checks.requireNonNull;

public class ProtocolClient implements AutoCloseable {

    protected static final int BUFFER_SIZE = 65536;
    protected static final int CHUNK_SIZE = BUFFER_SIZE >> 4;

    protected final Connector<ByteSink> connector;
    protected final ConnectionListener socketConfigurer;
    protected final ReadableCodec<IntArrayHolder> protocolFactory;
    protected final Logger logger;

    protected Connection2<IntArrayHolder> connection;
    protected InputStream inputStream;
    protected OutputStream outputStream;

    public static ProtocolClient create(Connector<ByteSink> connector, ConnectionListener socketConfigurer, Logger logger) {
        return new ProtocolClient(connector, socketConfigurer, MessageSerializer.create(), logger);
    }

    public ProtocolClient(Connector<ByteSink> connector, ConnectionListener socketConfigurer, ReadableCodec<IntArrayHolder> protocolFactory, Logger logger) {
        requireNonNull(connector);
        this.connector = connector;
        requireNonNull(socketConfigurer);
        this.socketConfigurer = socketConfigurer;
        requireNonNull(protocolFactory);
        this.protocolFactory = protocolFactory;
        requireNonNull(logger);
        this.logger = logger;
    }

    public TransportAddress localAddress() {
        return null != connection
                ? connection.localAddress()
                : null;
    }

    public TransportAddress remoteAddress() {
        return null != connection
                ? connection.remoteAddress()
                : null;
    }

    public ProtocolClient connect() throws InetException2 {
        ByteSink byteSink = null;
        try {
            byteSink = connector.connect();
            socketConfigurer.onConnect(byteSink);
            connection = new Connection2<>(byteSink, protocolFactory);
            inputStream = new FileDescriptorInputStream(byteSink);
            outputStream = new DelegatingOutputStream(byteSink);

            logConnected();
            return this;
        } catch (Exception e) {
            ConnectionCloser.closeIfOpen(byteSink);
            throw InetException2.wrap(e);
        }
    }

    @Override
    public void close() {
        if (null != connection && !connection.closed()) {
            connection.close();
            logDisconnected();
        }
    }

    public Response execute(Request2 request, ResponseHandler responseHandler) throws IOException {
        try {
            InputStream wrappedBody = wrapBody(request);
            return sendAndReceive(new PostRequest(
                    request.uri,
                    request.method,
                    request.headers.toArray(),
                    wrappedBody
            ), responseHandler);
        } catch (Exception e) {
            throw InetException2.wrap(e);
        }
    }

    public Response executeBuffered(Request2 request, ResponseHandler responseHandler) throws IOException {
        try {
            InputStream wrappedBody = wrapBody(request);
            Response response = sendAndReceive(new HeadRequest(
                    request.uri,
                    request.method,
                    request.headers.toArray(),
                    wrappedBody
            ), responseHandler);
            return new Response(
                    response.version,
                    response.statusCode, response.reason,
                    response.headers,
                    new NullInputStream());
        } catch (Exception e) {
            throw InetException2.wrap(e);
        }
    }

    public Response executeWithBody(Request2 request, ResponseHandler responseHandler) throws IOException {
        try {
            InputStream wrappedBody = wrapBody(request);
            return sendAndReceive(new ResourceResponse(
                    request.uri,
                    request.method,
                    request.headers.toArray(),
                    wrappedBody
            ), responseHandler);
        } catch (Exception e) {
            throw InetException2.wrap(e);
        }
    }

    public Response executeStreaming(Request2 request, ResponseHandler responseHandler) throws IOException {
        try {
            InputStream wrappedBody = wrapBody(request);
            return sendAndReceive(new ChannelRequest(
                    request.uri,
                    request.method,
                    request.headers.toArray(),
                    wrappedBody
            ), responseHandler);
        } catch (Exception e) {
            throw InetException2.wrap(e);
        }
    }

    public Response executeCompressed(Request2 request, ResponseHandler responseHandler) throws IOException {
        try {
            InputStream wrappedBody = wrapBody(request);
            return sendAndReceive(new PutRequest(
                    request.uri,
                    request.method,
                    request.headers.toArray(),
                    wrappedBody
            ), responseHandler);
        } catch (Exception e) {
            throw InetException2.wrap(e);
        }
    }

    public Response executeChunked(Request2 request, ResponseHandler responseHandler) throws IOException {
        try {
            InputStream wrappedBody = wrapBody(request);
            return sendAndReceive(new ChannelOpenMessage(
                    request.uri,
                    request.method,
                    request.headers.toArray(),
                    wrappedBody
            ), responseHandler);
        } catch (Exception e) {
            throw InetException2.wrap(e);
        }
    }

    public Response executeSecured(Request2 request, ResponseHandler responseHandler) throws IOException {
        try {
            InputStream wrappedBody = wrapBody(request);
            return sendAndReceive(new ChannelDataMessage(
                    request.uri,
                    request.method,
                    request.headers.toArray(),
                    wrappedBody
            ), responseHandler);
        } catch (Exception e) {
            throw InetException2.wrap(e);
        }
    }

    public Response executeLogged(Request2 request, ResponseHandler responseHandler) throws IOException {
        try {
            InputStream wrappedBody = wrapBody(request);
            return sendAndReceive(new ChannelCloseMessage(
                    request.uri,
                    request.method,
                    request.headers.toArray(),
                    wrappedBody
            ), responseHandler);
        } catch (Exception e) {
            throw InetException2.wrap(e);
        }
    }

    public Response executeRaw(Request2 request, ResponseHandler responseHandler) throws IOException {
        try {
            InputStream wrappedBody = wrapBody(request);
            return sendAndReceive(new GetRequest(
                    request.uri,
                    request.method,
                    request.headers.toArray(),
                    wrappedBody
            ), responseHandler);
        } catch (Exception e) {
            throw InetException2.wrap(e);
        }
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    protected Response sendAndReceive(Request request, ResponseHandler responseHandler) throws Exception {
        send(request);
        Response response = receive();

        if (response.isRedirect()) {
            responseHandler.handle(this, response);

            StreamUtils.copy(request.body, outputStream, BUFFER_SIZE);
            outputStream.flush();

            response = receive();
        }

        return response;
    }

    protected void send(Request request) throws Exception {
        logResponse(request);
        connection.write(request);
    }

    protected Response receive() throws Exception {
        ConnectionSettings settings = (ConnectionSettings) connection.read();

        logRequest(settings);
        Response response = readResponse(settings);
        checkStatus(response);

        return response;
    }

    protected Response readResponse(ConnectionSettings settings) throws Exception {
        HeaderList headers = new HeaderList(settings.entries);
        HeaderList trailers = new HeaderList();

        InputStream inputStream = settings.stream;
        Message[] supportedMessages = getMessages();

        Long contentLength = (Long) HeaderFields.CONTENT_LENGTH.get(headers);
        body:
        {
            if (HttpStatus.isBodyless(settings.port)) {
                inputStream = new NullInputStream();
                if (null == supportedMessages)
                    break body;

                boolean notInitialized = Message.isNotInitialized();
                Message.setInitialized(notInitialized);
            }
            if (null != contentLength) {
                inputStream = new LimitedInputStream(inputStream, contentLength, false);
                if (null == supportedMessages)
                    break body;
            }
            if ((Boolean) HeaderFields.CHUNKED.get(headers))
                inputStream = new PrefetchInputStream(inputStream, trailers);
        }

        return new Response(
                settings.host,
                settings.port,
                settings.user,
                headers,
                inputStream,
                trailers
        );
    }

    protected InputStream wrapBody(Request2 request) {
        Long contentLength = (Long) HeaderFields.CONTENT_LENGTH.get(request.headers);
        if (null != contentLength)
            return new LimitedInputStream(request.body, contentLength, false);
        if ((Boolean) HeaderFields.CHUNKED.get(request.headers))
            return new ChunkedInputStream(request.body, CHUNK_SIZE, request.trailers);

        return request.body;
    }

    protected void checkStatus(Response response) throws ResponseException {
        if (response.isError())
            throw new ResponseException(response);
    }

    protected void logConnected() {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, String.format(logMessages[1], connection.localAddress(), connection.remoteAddress()));
    }

    protected void logDisconnected() {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, String.format(logMessages[0], connection.localAddress(), connection.remoteAddress()));
    }

    protected void logRequest(IntArrayHolder message) {
        if (logger.isLoggable(Level.FINER))
            logger.log(Level.FINER, String.format(logMessages[3], connection.localAddress(), connection.remoteAddress(), message));
    }

    protected void logResponse(IntArrayHolder message) {
        if (logger.isLoggable(Level.FINER))
            logger.log(Level.FINER, String.format(logMessages[2], connection.localAddress(), connection.remoteAddress(), message));
    }

    private static Message[] messages;

    public static void setMessages(Message[] messages) {
        ProtocolClient.messages = messages;
    }

    public static Message[] getMessages() {
        return messages;
    }

    // decodes the log format strings
    static {
        String[] decoded = new String[4];
        int count = 0;
        setMessages(null);
        String packed = "";
        int packedLength = "".length();
        char partLength = '$';
        int position = -1;
        outer:
        while (true) {
            int key = 79;
            position++;
            String part = packed.substring(position, position + partLength);
            int stage = -1;
            while (true) {
                String text = decode(key, toChars(part));
                switch (stage) {
                    case 0:
                        decoded[count++] = text;
                        if ((position += partLength) < packedLength) {
                            partLength = packed.charAt(position);
                            break;
                        }
                        logMessages = decoded;
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((position += partLength) < packedLength) {
                            partLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        partLength = '&';
                        position = -1;
                        break;
                }
                key = 33;
                position++;
                part = packed.substring(position, position + partLength);
                stage = 0;
            }
        }
    }

    private static final String[] logMessages;

    private static Exception unwrap(Exception e) {
        return e;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4f;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 113;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 87;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
