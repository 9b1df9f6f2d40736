package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.LimitedInputStream;
import com.elrorio.util.io.NullInputStream;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.ConnectionTools;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HttpClient2 implements AutoCloseable {

    protected static final int COPY_BUFFER_SIZE = 64 * 1024;
    protected static final int CHUNK_SIZE = 4096;



    protected final Connector<SyncRawConnection> connector;
    protected final ConnectionProtector protector;
    protected final DataCodec<ContextBase> codec;
    protected final Logger logger;
    protected SyncMessageConnectionSyncRawBase<ContextBase> connection;
    protected InputStream input;
    protected OutputStream output;
    private static final String[] logMessages;


    public static HttpClient2 create(Connector<SyncRawConnection> connector, ConnectionProtector protector, Logger logger) {
        return new HttpClient2(connector, protector, CompositeDataCodec.create(), logger);
    }

    public HttpClient2(Connector<SyncRawConnection> connector, ConnectionProtector protector, DataCodec<ContextBase> codec, Logger logger) {
        Parameters.assertNotNull(connector);
        this.connector = connector;
        Parameters.assertNotNull(protector);
        this.protector = protector;
        Parameters.assertNotNull(codec);
        this.codec = codec;
        Parameters.assertNotNull(logger);
        this.logger = logger;
    }

    public TransportAddress getLocalAddress() {
        return connection != null ? connection.localAddress() : null;
    }

    public TransportAddress getRemoteAddress() {
        return connection != null ? connection.remoteAddress() : null;
    }

    public HttpClient2 connect() throws ConnectionException{
        SyncRawConnection rawConnection = null;
        try {
            rawConnection = connector.connect();
            protector.protect(rawConnection);
            connection = new SyncMessageConnectionSyncRawBase<ContextBase>(rawConnection, codec);
            input = new SyncRawConnection.ConnectionInputStream(rawConnection);
            output = new SyncRawConnection.ConnectionOutputStream(rawConnection);
            logConnected();
            return this;
        } catch (Exception e) {
            ConnectionTools.close(rawConnection);
            throw ConnectionException.wrap(e);
        }
    }


    @Override
    public void close() {
        if (connection != null && !connection.closed()) {
            connection.close();
            logClosed();
        }
    }

    public HostPort exchange(IcapPart part, ResponseHandler handler) throws IOException {
        try {
            InputStream stream = openBodyStream(part);
            return exchangeRequest(new BodyRequest(part.version, part.uri, part.headers.entries(), stream), handler);
        } catch (Exception e) {
            throw ConnectionException.wrap(e);
        }
    }

    public HostPort exchangeHeadersOnly(IcapPart part, ResponseHandler handler) throws IOException {
        try {
            InputStream stream = openBodyStream(part);
            HostPort response = exchangeRequest(new HeadRequest(part.version, part.uri, part.headers.entries(), stream), handler);
            return new HostPort(response.version, response.code, response.reason, response.headers, new NullInputStream());
        } catch (Exception e) {
            throw ConnectionException.wrap(e);
        }
    }

    public HostPort sendPost(IcapPart part, ResponseHandler handler) throws IOException {
        try {
            InputStream stream = openBodyStream(part);
            return exchangeRequest(new OptionsRequest(part.version, part.uri, part.headers.entries(), stream), handler);
        } catch (Exception e) {
            throw ConnectionException.wrap(e);
        }
    }

    public HostPort sendPut(IcapPart part, ResponseHandler handler) throws IOException {
        try {
            InputStream stream = openBodyStream(part);
            return exchangeRequest(new PutRequest(part.version, part.uri, part.headers.entries(), stream), handler);
        } catch (Exception e) {
            throw ConnectionException.wrap(e);
        }
    }

    public HostPort sendDelete(IcapPart part, ResponseHandler handler) throws IOException {
        try {
            InputStream stream = openBodyStream(part);
            return exchangeRequest(new DeleteRequest(part.version, part.uri, part.headers.entries(), stream), handler);
        } catch (Exception e) {
            throw ConnectionException.wrap(e);
        }
    }

    public HostPort sendOptions(IcapPart part, ResponseHandler handler) throws IOException {
        try {
            InputStream stream = openBodyStream(part);
            return exchangeRequest(new OptionsRequest2(part.version, part.uri, part.headers.entries(), stream), handler);
        } catch (Exception e) {
            throw ConnectionException.wrap(e);
        }
    }

    public HostPort sendTrace(IcapPart part, ResponseHandler handler) throws IOException {
        try {
            InputStream stream = openBodyStream(part);
            return exchangeRequest(new TraceRequest(part.version, part.uri, part.headers.entries(), stream), handler);
        } catch (Exception e) {
            throw ConnectionException.wrap(e);
        }
    }

    public HostPort sendPatch(IcapPart part, ResponseHandler handler) throws IOException {
        try {
            InputStream stream = openBodyStream(part);
            return exchangeRequest(new PatchRequest(part.version, part.uri, part.headers.entries(), stream), handler);
        } catch (Exception e) {
            throw ConnectionException.wrap(e);
        }
    }

    public HostPort sendConnect(IcapPart part, ResponseHandler handler) throws IOException {
        try {
            InputStream stream = openBodyStream(part);
            return exchangeRequest(new ConnectRequest(part.version, part.uri, part.headers.entries(), stream), handler);
        } catch (Exception e) {
            throw ConnectionException.wrap(e);
        }
    }

    public InputStream getInputStream() {
        return input;
    }

    public OutputStream getOutputStream() {
        return output;
    }

    protected HostPort exchangeRequest(MessageHandler request, ResponseHandler handler) throws Exception {
        writeRequest(request);
        HostPort response = readResponse();
        if (response.isContinue()) {
            handler.handle(this, response);
            StreamUtils.copy(request.body, output, COPY_BUFFER_SIZE);
            output.flush();
            response = readResponse();
        }
        return response;
    }

    protected void writeRequest(MessageHandler request) throws Exception {
        logSent(request);
        connection.write(request);
    }

    protected HostPort readResponse() throws Exception {
        IcapEncodedMessage message = (IcapEncodedMessage) connection.read();
        logReceived(message);
        HostPort response = buildResponse(message);
        checkResponse(response);
        return response;
    }

    protected HostPort buildResponse(IcapEncodedMessage m) throws Exception {
        HeaderList headers = new HeaderList(m.headers);
        int state = HostPort.getState();
        HeaderList trailers = new HeaderList();
        InputStream body = m.body;
        Long contentLength = HttpHeader.CONTENT_LENGTH.of(headers);
        for (;;) {
            if (BodilessStatus.matches(m.code)) {
                body = new NullInputStream();
                if (state != 0) {
                    break;
                }
                Parameters.setFlags(new int[3]);
            }
            if (contentLength != null) {
                body = new LimitedInputStream(body, contentLength, false);
                if (state != 0) {
                    break;
                }
            }
            if (HttpHeader.TRANSFER_ENCODING_CHUNKED.of(headers)) {
                body = new BufferedDecodingStream(body, trailers);
                break;
            }
            break;
        }
        return new HostPort(m.version, m.code, m.reason, headers, body, trailers);
    }

    protected InputStream openBodyStream(IcapPart part) {
        Long contentLength = HttpHeader.CONTENT_LENGTH.of(part.headers);
        if (contentLength != null) {
            return new LimitedInputStream(part.body, contentLength, false);
        } else if (HttpHeader.TRANSFER_ENCODING_CHUNKED.of(part.headers)) {
            return new EncodingInputStream(part.body, CHUNK_SIZE, part.trailers);
        } else {
            return part.body;
        }
    }

    protected void checkResponse(HostPort response) throws HostPortException {
        if (response.isError()) {
            throw new HostPortException(response);
        }
    }

    protected void logConnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(logMessages[0], connection.localAddress(), connection.remoteAddress()));
        }
    }

    protected void logClosed() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(logMessages[1], connection.localAddress(), connection.remoteAddress()));
        }
    }

    protected void logReceived(ContextBase message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(logMessages[3], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    protected void logSent(ContextBase message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(logMessages[2], connection.localAddress(), connection.remoteAddress(), message));
        }
    }


    // Decodes the format strings used by the logging methods.
    static {
        String[] logs = new String[4];
        int count = 0;
        String log = "";
        int len = "".length();
        int n = 37;
        int cs = -1;
        int seed = 68;
        boolean second = false;
        for (;;) {
            cs += 1;
            String code = log.substring(cs, cs + n);
            char[] chars = code.toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 86;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (seed ^ mask));
                k++;
            } while (k < chars.length);
            logs[count++] = new String(chars).intern();
            cs += n;
            if (cs < len) {
                n = log.charAt(cs);
                continue;
            }
            if (second) {
                break;
            }
            log = "";
            len = "".length();
            n = 38;
            cs = -1;
            seed = 105;
            second = true;
        }
        logMessages = logs;
    }
}
