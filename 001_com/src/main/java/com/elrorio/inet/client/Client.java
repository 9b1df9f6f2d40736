package com.elrorio.inet.client;

import com.elrorio.inet.client.codec.ChunkedDecoderInputStream;
import com.elrorio.inet.client.codec.ChunkedEncoderInputStream;
import com.elrorio.inet.client.codec.HeaderFields;
import com.elrorio.inet.client.codec.MessageCodec;
import com.elrorio.inet.client.http.message.AbstractMessage;
import com.elrorio.inet.client.http.message.AckMessage;
import com.elrorio.inet.client.http.message.ErrorMessage;
import com.elrorio.inet.client.http.message.GetMessage;
import com.elrorio.inet.client.http.message.Headers;
import com.elrorio.inet.client.http.message.HttpResponse;
import com.elrorio.inet.client.http.message.HttpStatus;
import com.elrorio.inet.client.http.message.InfoMessage;
import com.elrorio.inet.client.http.message.ListMessage;
import com.elrorio.inet.client.http.message.DeleteMessage;
import com.elrorio.inet.client.message.Message;
import com.elrorio.inet.client.http.message.SetMessage;
import com.elrorio.inet.client.http.message.ResponseMessage;
import com.elrorio.inet.client.http.message.PutMessage;
import com.elrorio.util.Probe;
import com.elrorio.util.Guard;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.NullInputStream;
import com.elrorio.util.io.LimitedInputStream;
import com.elrorio.util.k.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.SyncRawConnection.ConnectionInputStream;
import com.elrorio.util.net.connection.ConnectionOptions;
import com.elrorio.util.net.connection.SyncRawConnection.ConnectionOutputStream;
import com.elrorio.util.net.connection.Connections;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.ObjectStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class represents a client.
 */
public class Client implements AutoCloseable {

    /**
     * The buffer size.
     */
    protected static final int BUFFER_SIZE = 64 * 1024;

    /**
     * The block size.
     */
    protected static final int BLOCK_SIZE = 4 * 1024;

    /**
     * The connector.
     */
    protected final Connector<Connection> connector;

    /**
     * The options.
     */
    protected final ConnectionOptions options;

    /**
     * The codec.
     */
    protected final Codec<Message> codec;

    /**
     * The logger.
     */
    protected final Logger logger;

    /**
     * The object stream.
     */
    protected ObjectStream<Message> objectStream;

    /**
     * The input stream.
     */
    protected InputStream inputStream;

    /**
     * The output stream.
     */
    protected OutputStream outputStream;

    private static int mode;

    private static final String[] messages;

    /**
     * Creates a <code>Client</code> instance for the specified properties.
     *
     * @param connector the connector
     * @param options the options
     * @param logger the logger
     * @return the client
     */
    public static Client create(Connector<Connection> connector, ConnectionOptions options, Logger logger) {
        return new Client(connector, options, MessageCodec.instance(), logger);
    }

    /**
     * Constructs an instance with the specified properties.
     *
     * @param connector the connector
     * @param options the options
     * @param codec the codec
     * @param logger the logger
     */
    public Client(Connector<Connection> connector, ConnectionOptions options, Codec<Message> codec, Logger logger) {
        com.elrorio.util.Guard.checkNotNull(connector);
        this.connector = connector;
        com.elrorio.util.Guard.checkNotNull(options);
        this.options = options;
        com.elrorio.util.Guard.checkNotNull(codec);
        this.codec = codec;
        com.elrorio.util.Guard.checkNotNull(logger);
        this.logger = logger;
    }

    /**
     * Returns the local address.
     *
     * @return the local address
     */
    public TransportAddress getLocalAddress() {
        return Client.getFlag() != 0 && objectStream == null ? null : objectStream.localAddress();
    }

    /**
     * Returns the remote address.
     *
     * @return the remote address
     */
    public TransportAddress getRemoteAddress() {
        return Client.getMode() == 0 && objectStream == null ? null : objectStream.remoteAddress();
    }

    /**
     * Connects the client.
     *
     * @return the client
     * @throws ClientException
     */
    public Client connect() throws ClientException {
        Connection connection = null;
        try {
            connection = connector.connect();
            options.applyTo(connection);
            objectStream = new ObjectStream<>(connection, codec);
            inputStream = new ConnectionInputStream(connection);
            outputStream = new ConnectionOutputStream(connection);
            logConnected();
            return this;
        } catch (Exception e) {
            Connections.closeQuietly(connection);
            throw ClientException.wrap(e);
        }
    }

    /**
     * Closes the client.
     *
     */
    @Override
    public void close() {
        if (Client.getMode() != 0 || objectStream != null) {
            if (Client.getMode() != 0 || !objectStream.closed()) {
                objectStream.close();
                logDisconnected();
            }
        }
    }

    /**
     * Retrieves a resource.
     *
     * @param source the source
     * @param listener the listener
     * @return the information
     * @throws IOException
     */
    public Response retrieve(Request source, ContinueListener listener) throws IOException {
        try {
            InputStream contentStream = openInput(source);
            return execute(new ListMessage(source.version, source.path, source.headers.entries(), contentStream), listener);
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    /**
     * Retrieves a detached resource.
     *
     * @param source the source
     * @param listener the listener
     * @return the information
     * @throws IOException
     */
    public Response retrieveDetached(Request source, ContinueListener listener) throws IOException {
        try {
            InputStream contentStream = openInput(source);
            Response info = execute(new DeleteMessage(source.version, source.path, source.headers.entries(), contentStream), listener);
            return new Response(info.version, info.statusCode, info.reasonPhrase, info.headers, new NullInputStream());
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    /**
     * Stores a specified resource.
     *
     * @param info the information
     * @param listener the listener
     * @return the information
     * @throws IOException
     */
    public Response store(Request info, ContinueListener listener) throws IOException {
        try {
            InputStream contentStream = openInput(info);
            return execute(new InfoMessage(info.version, info.path, info.headers.entries(), contentStream), listener);
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    /**
     * Appends the content to the specified resource.
     *
     * @param target the target
     * @param listener the listener
     * @return the information
     * @throws IOException
     */
    public Response append(Request target, ContinueListener listener) throws IOException {
        try {
            InputStream contentStream = openInput(target);
            return execute(new AckMessage(target.version, target.path, target.headers.entries(), contentStream), listener);
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    /**
     * Lists the specified information.
     *
     * @param info the information
     * @param listener the listener
     * @return the information
     * @throws IOException
     */
    public Response list(Request info, ContinueListener listener) throws IOException {
        try {
            InputStream contentStream = openInput(info);
            return execute(new PutMessage(info.version, info.path, info.headers.entries(), contentStream), listener);
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    /**
     * Makes the specified directory.
     *
     * @param target the directory
     * @param listener the listener
     * @return the information
     * @throws IOException
     */
    public Response makeDirectory(Request target, ContinueListener listener) throws IOException {
        try {
            InputStream contentStream = openInput(target);
            return execute(new SetMessage(target.version, target.path, target.headers.entries(), contentStream), listener);
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    /**
     * Removes the specified directory.
     *
     * @param target the directory
     * @param listener the listener
     * @return the information
     * @throws IOException
     */
    public Response removeDirectory(Request target, ContinueListener listener) throws IOException {
        try {
            InputStream contentStream = openInput(target);
            return execute(new ErrorMessage(target.version, target.path, target.headers.entries(), contentStream), listener);
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    /**
     * Deletes the specified file.
     *
     * @param info the information
     * @param listener the listener
     * @return the information
     * @throws IOException
     */
    public Response deleteFile(Request info, ContinueListener listener) throws IOException {
        try {
            InputStream contentStream = openInput(info);
            return execute(new ResponseMessage(info.version, info.path, info.headers.entries(), contentStream), listener);
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    /**
     * Returns the information of the specified file.
     *
     * @param info the information
     * @param listener the listener
     * @return the information
     * @throws IOException
     */
    public Response getFileInfo(Request info, ContinueListener listener) throws IOException {
        try {
            InputStream contentStream = openInput(info);
            return execute(new GetMessage(info.version, info.path, info.headers.entries(), contentStream), listener);
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    /**
     * Returns the input stream.
     *
     * @return the input stream
     */
    public InputStream getInputStream() {
        return inputStream;
    }

    /**
     * Returns the output stream.
     *
     * @return the output stream
     */
    public OutputStream getOutputStream() {
        return outputStream;
    }

    /**
     * Executes the specified message.
     *
     * @param source the source message
     * @param listener the listener
     * @return the information
     * @throws Exception
     */
    protected Response execute(AbstractMessage source, ContinueListener listener) throws Exception {
        sendRequest(source);
        int flag = Client.getMode();
        Response info = receiveResponse();
        try {
            if (flag == 0) {
                if (info.isContinue()) {
                    listener.onContinue(this, info);
                    Probe.copy(source.body, outputStream, 64 * 1024);
                    outputStream.flush();
                    info = receiveResponse();
                }
            }
        } catch (Exception e) {
            throw Client.passThrough(e);
        }
        return info;
    }

    /**
     * Sends a request.
     *
     * @param source the message source
     * @throws Exception
     */
    protected void sendRequest(AbstractMessage source) throws Exception {
        logSent(source);
        objectStream.write(source);
    }

    /**
     * Receives a response.
     *
     * @return the information
     * @throws Exception
     */
    protected Response receiveResponse() throws Exception {
        HttpResponse response = (HttpResponse) objectStream.read();
        logReceived(response);
        Response info = parseResponse(response);
        checkStatus(info);
        return info;
    }

    /**
     * Parses a response.
     *
     * @param response the response
     * @return the information
     * @throws Exception
     */
    protected Response parseResponse(HttpResponse response) throws Exception {
        Headers headers = new Headers(response.headers);
        int flag = Client.getFlag();
        Headers footers = new Headers();
        InputStream contentStream = response.body;
        Long contentLength = (Long) HeaderFields.CONTENT_LENGTH.get(headers);
        if (HttpStatus.isBodyless(response.statusCode)) {
            contentStream = new NullInputStream();
            if (flag != 0) {
                return new Response(response.version, response.statusCode, response.reasonPhrase, headers, contentStream, footers);
            }
            Guard.setCounter(Guard.getCounter() + 1);
        }
        Object chunked = contentLength;
        if (flag != 0) {
            if (contentLength != null) {
                contentStream = new LimitedInputStream(contentStream, contentLength, false);
                return new Response(response.version, response.statusCode, response.reasonPhrase, headers, contentStream, footers);
            }
            chunked = HeaderFields.CHUNKED.get(headers);
        }
        if ((Boolean) chunked) {
            contentStream = new ChunkedDecoderInputStream(contentStream, footers);
        }
        return new Response(response.version, response.statusCode, response.reasonPhrase, headers, contentStream, footers);
    }

    /**
     * Opens an input for the specified information.
     *
     * @param info the information
     * @return a new input stream
     */
    protected InputStream openInput(Request info) {
        int flag = Client.getFlag();
        Long contentLength = (Long) HeaderFields.CONTENT_LENGTH.get(info.headers);
        Object chunked = contentLength;
        if (flag != 0) {
            if (contentLength != null) {
                return new LimitedInputStream(info.body, contentLength, false);
            }
            chunked = HeaderFields.CHUNKED.get(info.headers);
        }
        if ((Boolean) chunked) {
            return new ChunkedEncoderInputStream(info.body, 4 * 1024, info.trailers);
        }
        return info.body;
    }

    /**
     * Checks the status.
     *
     * @param info the information
     * @throws StatusException
     */
    protected void checkStatus(Response info) throws StatusException {
        if (info.isError()) {
            throw new StatusException(info);
        }
    }

    /**
     * Logs connection.
     *
     */
    protected void logConnected() {
        if (Client.getMode() == 0) {
            if (!logger.isLoggable(Level.FINE)) {
                return;
            }
        }
        logger.log(Level.FINE, String.format(Client.messages[3], objectStream.localAddress(), objectStream.remoteAddress()));
    }

    /**
     * Logs disconnection.
     *
     */
    protected void logDisconnected() {
        if (Client.getFlag() != 0) {
            if (!logger.isLoggable(Level.FINE)) {
                return;
            }
        }
        logger.log(Level.FINE, String.format(Client.messages[2], objectStream.localAddress(), objectStream.remoteAddress()));
    }

    /**
     * Logs a received message.
     *
     * @param message the message
     */
    protected void logReceived(Message message) {
        if (Client.getMode() == 0) {
            if (!logger.isLoggable(Level.FINER)) {
                return;
            }
        }
        logger.log(Level.FINER, String.format(Client.messages[0], objectStream.localAddress(), objectStream.remoteAddress(), message));
    }

    /**
     * Logs a sent message.
     *
     * @param message the message
     */
    protected void logSent(Message message) {
        if (Client.getMode() == 0) {
            if (!logger.isLoggable(Level.FINER)) {
                return;
            }
        }
        logger.log(Level.FINER, String.format(Client.messages[1], objectStream.localAddress(), objectStream.remoteAddress(), message));
    }

    // Resets the mode and decodes the message table.
    static {
        Client.setMode(0);
        String[] decoded = new String[4];
        int count = 0;
        String table = "";
        int tableLength = table.length();
        int chunkLength = 38;
        int key = 56;
        int position = -1;
        boolean secondTable = false;
        while (true) {
            position++;
            decoded[count++] = decode(table.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < tableLength) {
                chunkLength = table.charAt(position);
            } else if (!secondTable) {
                table = "";
                tableLength = table.length();
                chunkLength = 36;
                key = 1;
                position = -1;
                secondTable = true;
            } else {
                break;
            }
        }
        messages = decoded;
    }

    /**
     * Sets the mode.
     * @param mode the mode
     */
    public static void setMode(int mode) {
        Client.mode = mode;
    }

    /**
     * Returns the mode.
     * @return mode
     */
    public static int getMode() {
        return Client.mode;
    }

    /**
     * Returns the flag.
     * @return flag
     */
    public static int getFlag() {
        return Client.getMode() != 0 ? 0 : 103;
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 77;
                    break;
                case 4:
                    mask = 95;
                    break;
                case 5:
                    mask = 16;
                    break;
                default:
                    mask = 94;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
