package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.CombinedInputStream;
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
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IcapClient implements AutoCloseable {

    protected static final IcapVersion version = IcapVersion.ICAP_1_0;
    protected static final int BUFFER_SIZE = 64 * 1024;
    protected static final int CHUNK_SIZE = 4 * 1024;
    protected static final String userAgent;
    protected final Connector<SyncRawConnection> connector;
    protected final ConnectionProtector protector;
    protected final DataCodec<Message2> messageCodec;
    protected final DataCodec<Message2> requestCodec;
    protected final DataCodec<Message2> responseCodec;
    protected final Logger logger;
    protected SyncMessageConnectionSyncRawBase<Message2> connection;
    protected InputStream input;
    protected OutputStream output;
    private static final String[] strings;

    static {
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0005';
        int position = -1;
        int key = 22;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            // each encoded part is followed by the length of the next one
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '&';
            position = -1;
            key = 50;
            lastPart = true;
        }
        strings = decoded;
        userAgent = strings[4];
    }

    public static IcapClient create(Connector<SyncRawConnection> connector, ConnectionProtector protector, Logger logger) {
        return new IcapClient(
            connector, protector,
            new MessageCodec2(
                new FrameCodec(),
                ChunkCodec.create(new MessageCodec3())
            ),
            RequestCodec.create(new MessageCodec3()),
            new FrameCodec(),
            logger
        );
    }

    public IcapClient(Connector<SyncRawConnection> connector, ConnectionProtector protector,
        DataCodec<Message2> messageCodec, DataCodec<Message2> requestCodec, DataCodec<Message2> responseCodec,
        Logger logger) {
        Parameters.assertNotNull(connector);
        this.connector = connector;
        Parameters.assertNotNull(protector);
        this.protector = protector;
        Parameters.assertNotNull(messageCodec);
        this.messageCodec = messageCodec;
        Parameters.assertNotNull(requestCodec);
        this.requestCodec = requestCodec;
        Parameters.assertNotNull(responseCodec);
        this.responseCodec = responseCodec;
        Parameters.assertNotNull(logger);
        this.logger = logger;
    }

    public TransportAddress localAddress() {
        return connection != null ? connection.localAddress() : null;
    }

    public TransportAddress remoteAddress() {
        return connection != null ? connection.remoteAddress() : null;
    }

    public IcapClient connect() throws IcapException {
        SyncRawConnection connection = null;
        try {
            connection = this.connector.connect();
            protector.protect(connection);
            this.connection = new SyncMessageConnectionSyncRawBase<>(connection, messageCodec);
            this.input = new SyncRawConnection.ConnectionInputStream(connection);
            this.output = new SyncRawConnection.ConnectionOutputStream(connection);
            logConnect();
            return this;
        } catch (Exception e) {
            ConnectionTools.close(connection);
            throw IcapException.wrap(e);
        }
    }

    @Override
    public void close() {
        if (connection != null && !connection.closed()) {
            connection.close();
            logClose();
        }
    }

    public OptionsResponse options(String service, HttpHeaders2 headers) throws IcapException {
        try {
            HttpHeaders2 fullHeaders = addRequestHeaders(headers);
            OptionsRequest request = new OptionsRequest(service, version.value, fullHeaders.entries(),
                new NullInputStream()
            );
            HttpResponse response = exchange(request);
            EncapsulationInfo info = EncapsulationHeaders.parse(response.headers);
            InputStream body = info.hasBody()
                ? new ChunkedInputStream(response.body, new HttpHeaders2())
                : new NullInputStream();
            return new OptionsResponse(
                response.version, response.statusCode, response.statusText,
                (Date) ResponseHeader.DATE.of(response.headers),
                (Long) ResponseHeader.OPTIONS_TTL.of(response.headers),
                (String) ResponseHeader.SERVICE.of(response.headers),
                (String) ResponseHeader.SERVICE_ID.of(response.headers),
                (String) ResponseHeader.IS_TAG.of(response.headers),
                (String[]) ResponseHeader.METHODS.of(response.headers),
                (String[]) ResponseHeader.ALLOW.of(response.headers),
                (Integer) ResponseHeader.MAX_CONNECTIONS.of(response.headers),
                (Long) ResponseHeader.PREVIEW.of(response.headers),
                (String[]) ResponseHeader.TRANSFER_PREVIEW.of(response.headers),
                (String[]) ResponseHeader.TRANSFER_IGNORE.of(response.headers),
                (String[]) ResponseHeader.TRANSFER_COMPLETE.of(response.headers),
                (String) ResponseHeader.OPT_BODY_TYPE.of(response.headers),
                body
            );
        } catch (Exception e) {
            throw IcapException.wrap(e);
        }
    }

    public IcapResponse send(String service, HttpHeaders2 headers, Frame<?> full, InputStream partialBody) throws IcapException {
        try {
            HttpHeaders2 fullHeaders = addOptionsHeaders(headers);
            InputStream body = encodeBody(fullHeaders, full, null, BodyType.REQBODY, partialBody);
            RequestEnvelope frame = new RequestEnvelope(service, version.value, fullHeaders.entries(), body);
            HttpResponse response = exchangeWithBody(frame, new PreviewInputStream(partialBody, CHUNK_SIZE, new HttpHeaders2()));
            EncapsulationInfo info = EncapsulationHeaders.parse(response.headers);
            HttpRequest request = null;
            HttpResponse reply = null;
            if (info.requestOffset != null) {
                long length = info.bodyOffset - info.requestOffset;
                LimitedInputStream limitedInput = new LimitedInputStream(response.body, length, false);
                Frame<?> requestFrame = (Frame<?>) requestCodec.read(limitedInput);
                request = new HttpRequest(requestFrame.uri, requestFrame.version, new HttpHeaders2(requestFrame.headers), new NullInputStream());
            } else if (info.responseOffset != null) {
                long length = info.bodyOffset - info.responseOffset;
                LimitedInputStream limitedInput = new LimitedInputStream(response.body, length, false);
                RawResponse replyRaw = (RawResponse) responseCodec.read(limitedInput);
                reply = new HttpResponse(replyRaw.version, replyRaw.statusCode, replyRaw.statusText, new HttpHeaders2(replyRaw.headers), new NullInputStream());
            }
            return new IcapResponse(
                response.version, response.statusCode, response.statusText, response.headers,
                request, reply,
                info.hasBody() ? new ChunkedInputStream(response.body, new HttpHeaders2()) : new NullInputStream()
            );
        } catch (Exception e) {
            throw IcapException.wrap(e);
        }
    }

    public IcapResponse sendWithEncapsulated(String service, HttpHeaders2 headers, Frame<?> requestFrame,
                                             RawResponse responseFrame, InputStream partialBody) throws IcapException {
        try {
            HttpHeaders2 fullHeaders = addOptionsHeaders(headers);
            InputStream body = encodeBody(fullHeaders, requestFrame, responseFrame, BodyType.RESPBODY, partialBody);
            ResponseEnvelope frame = new ResponseEnvelope(service, version.value, fullHeaders.entries(), body);
            HttpResponse response = exchangeWithBody(frame, new PreviewInputStream(partialBody, CHUNK_SIZE, new HttpHeaders2()));
            EncapsulationInfo info = EncapsulationHeaders.parse(response.headers);
            HttpRequest request = null;
            HttpResponse reply = null;
            if (info.requestOffset != null) {
                long length;
                if (info.responseOffset != null) {
                    length = info.responseOffset - info.requestOffset;
                } else {
                    length = info.bodyOffset - info.requestOffset;
                }
                LimitedInputStream limitedInput = new LimitedInputStream(response.body, length, false);
                Frame<?> requestFrameAnswer = (Frame<?>) requestCodec.read(limitedInput);
                request = new HttpRequest(requestFrameAnswer.uri, requestFrameAnswer.version, new HttpHeaders2(requestFrameAnswer.headers), new NullInputStream());
            }
            if (info.responseOffset != null) {
                long length = info.bodyOffset - info.responseOffset;
                LimitedInputStream limitedInput = new LimitedInputStream(response.body, length, false);
                RawResponse replyRaw = (RawResponse) responseCodec.read(limitedInput);
                reply = new HttpResponse(replyRaw.version, replyRaw.statusCode, replyRaw.statusText, new HttpHeaders2(replyRaw.headers), new NullInputStream());
            }
            return new IcapResponse(
                response.version, response.statusCode, response.statusText, response.headers,
                request, reply,
                info.hasBody() ? new ChunkedInputStream(response.body, new HttpHeaders2()) : new NullInputStream()
            );
        } catch (Exception e) {
            throw IcapException.wrap(e);
        }
    }

    protected HttpHeaders2 addRequestHeaders(HttpHeaders2 original) {
        HttpHeaders2 headers = new HttpHeaders2(original);
        if (RequestHeader.HOST.of(headers) == null) {
            RequestHeader.HOST.set(headers, String.format(strings[0], remoteAddress().getHost(),
                remoteAddress().getPort()));
        }
        if (RequestHeader.USER_AGENT.of(headers) == null) {
            RequestHeader.USER_AGENT.set(headers, userAgent);
        }
        return headers;
    }

    protected HttpHeaders2 addOptionsHeaders(HttpHeaders2 original) {
        HttpHeaders2 headers = new HttpHeaders2(original);
        if (RequestHeader.HOST.of(headers) == null) {
            RequestHeader.HOST.set(headers, String.format(strings[8], remoteAddress().getHost(),
                remoteAddress().getPort()));
        }
        if (RequestHeader.USER_AGENT.of(headers) == null) {
            RequestHeader.USER_AGENT.set(headers, strings[2]);
        }
        if (RequestHeader.ALLOW.of(headers) == null) {
            RequestHeader.ALLOW.set(headers, strings[1]);
        }
        return headers;
    }

    protected HttpResponse exchange(Frame<?> request) throws Exception {
        write(request);
        return read();
    }

    protected HttpResponse exchangeWithBody(Frame<?> request, InputStream body) throws Exception {
        write(request);
        HttpResponse response = read();
        if (response.isContinue()) {
            StreamUtils.copy(body, output, BUFFER_SIZE);
            output.flush();
            response = read();
        }
        return response;
    }

    protected void write(Frame<?> request) throws Exception {
        logSent(request);
        connection.write(request);
    }

    protected HttpResponse read() throws Exception {
        RawResponse replyFrame = (RawResponse) connection.read();
        logReceived(replyFrame);
        HttpResponse reply = toReply(replyFrame);
        checkStatus(reply);
        return reply;
    }

    protected void checkStatus(HttpResponse reply) throws SettingsHolder {
        try {
            try {
                if (reply.isError()) {
                    throw new SettingsHolder(reply);
                }
            } catch (SettingsHolder ex) {
                throw unwrap(ex);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    protected HttpResponse toReply(RawResponse frame) throws Exception {
        return new HttpResponse(
            frame.version, frame.statusCode, frame.statusText, new HttpHeaders2(frame.headers), frame.body, new HttpHeaders2()
        );
    }

    protected InputStream encodeBody(HttpHeaders2 headers, Frame<?> request, RawResponse response,
                                     BodyType bodyType, InputStream body) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        Integer encRequest = null, encResponse = null;
        int encBody = 0;
        if (request != null) {
            encRequest = 0;
            requestCodec.write(request, raw);
            encBody = raw.position();
        }
        if (response != null) {
            encResponse = encBody;
            responseCodec.write(response, raw);
            encBody = raw.position();
        }
        EncapsulationHeaders.write(headers, new EncapsulationInfo(encRequest, encResponse, bodyType, encBody));
        return new CombinedInputStream(
            false,
            new ByteArrayInputStream(raw.buffer(), 0, raw.position()),
            new PreviewInputStream(body, CHUNK_SIZE, new HttpHeaders2())
        );
    }

    protected void logConnect() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[6], connection.localAddress(),
                connection.remoteAddress()));
        }
    }

    protected void logClose() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[3], connection.localAddress(),
                connection.remoteAddress()));
        }
    }

    protected void logReceived(Message2 message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[5], connection.localAddress(),
                connection.remoteAddress(), message));
        }
    }

    protected void logSent(Message2 message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[7], connection.localAddress(),
                connection.remoteAddress(), message));
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static Exception unwrap(Exception exception) {
        return exception;
    }
}
