package com.elrorio.inet;

import com.elrorio.util.Parameters;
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

    private static String[] sharedStrings;
    private static final String[] logMessages;

    static {
        setSharedStrings(new String[4]);
        String[] strings = new String[4];
        int count = decodeStrings("", '&', 105, strings, 0);
        decodeStrings("", '%', 89, strings, count);
        logMessages = strings;
    }

    public static IcapClient create(Connector<SyncRawConnection> connector, ConnectionProtector protector, Logger logger) {
        return new IcapClient(
            connector,
            protector,
            new TransferCodec(
                new ContentReader(),
                HeaderCodec.create(new ContentWriter())
            ),
            ContentCodecs.create(new ContentWriter()),
            new ContentReader(),
            logger
        );

    }

    protected static final IcapVersion icapVersion = IcapVersion.ICAP_1_0;
    protected static final int bufferSize = 65536;
    public static final int chunkSize = 4096;
    protected final Connector<SyncRawConnection> connector;
    protected final ConnectionProtector protector;
    protected final DataCodec<Content2> messageCodec;
    protected final DataCodec<Content2> requestHeaderCodec;
    protected final DataCodec<Content2> responseHeaderCodec;
    protected final Logger logger;
    protected SyncMessageConnectionSyncRawBase<Content2> connection;
    protected InputStream inputStream;
    protected OutputStream outputStream;

    public IcapClient(Connector<SyncRawConnection> connector, ConnectionProtector protector, DataCodec<Content2> messageCodec, DataCodec<Content2> requestHeaderCodec, DataCodec<Content2> responseHeaderCodec, Logger logger) {
        Parameters.assertNotNull(connector);
        this.connector = connector;
        Parameters.assertNotNull(protector);
        this.protector = protector;
        Parameters.assertNotNull(messageCodec);
        this.messageCodec = messageCodec;
        Parameters.assertNotNull(requestHeaderCodec);
        this.requestHeaderCodec = requestHeaderCodec;
        Parameters.assertNotNull(responseHeaderCodec);
        this.responseHeaderCodec = responseHeaderCodec;
        Parameters.assertNotNull(logger);
        this.logger = logger;
    }

    public TransportAddress getLocalAddress() {
        return connection != null ? connection.localAddress() : null;
    }

    public TransportAddress getRemoteAddress() {
        return connection != null ? connection.remoteAddress() : null;
    }

    public IcapClient connect() throws IcapException {
        SyncRawConnection sc = null;
        try {
            sc = connector.connect();
            protector.protect(sc);
            connection = new SyncMessageConnectionSyncRawBase<>(sc, messageCodec);
            inputStream = new SyncRawConnection.ConnectionInputStream(sc);
            outputStream = new SyncRawConnection.ConnectionOutputStream(sc);
            logConnected();
        } catch (Exception e) {
            ConnectionTools.close(sc);
            throw IcapException.wrap(e);
        }
        return this;
    }

    @Override
    public void close() {
        if (null != connection && !connection.closed()) {
            connection.close();
            logDisconnected();
        }
    }

    public OptionsResponse options(String service, IcapHeaders headers) throws IcapException {
        String[] ss = getSharedStrings();
        OptionsResponse optionsResponse;
        try {
            headers = addHostHeader(headers);
            OptionsRequest request = new OptionsRequest(service, this.icapVersion.value, headers.entries(), new NullInputStream());
            ResponsePart responsePart = sendAndReceive(request);
            EncapsulationHeader encapsulationHeader = EncapsulationHeaders.read(responsePart.headers);
            InputStream inputStream;
            if (encapsulationHeader.hasBody()) {
                inputStream = new ChunkedInputStream(responsePart.body, new IcapHeaders());
            } else {
                inputStream = new NullInputStream();
            }
            optionsResponse = new OptionsResponse(
                responsePart.version,
                responsePart.statusCode,
                responsePart.statusText,
                (Date) OptionHeader.DATE.of(responsePart.headers),
                (Long) OptionHeader.OPTIONS_TTL.of(responsePart.headers),
                (String) OptionHeader.SERVICE.of(responsePart.headers),
                (String) OptionHeader.SERVICE_ID.of(responsePart.headers),
                (String) OptionHeader.IS_TAG.of(responsePart.headers),
                (String[]) ((String[]) OptionHeader.METHODS.of(responsePart.headers)),
                (String[]) ((String[]) OptionHeader.ALLOW.of(responsePart.headers)),
                (Integer) OptionHeader.MAX_CONNECTIONS.of(responsePart.headers),
                (Long) OptionHeader.PREVIEW.of(responsePart.headers),
                (String[]) ((String[]) OptionHeader.TRANSFER_PREVIEW.of(responsePart.headers)),
                (String[]) ((String[]) OptionHeader.TRANSFER_IGNORE.of(responsePart.headers)),
                (String[]) ((String[]) OptionHeader.TRANSFER_COMPLETE.of(responsePart.headers)),
                (String) OptionHeader.OPT_BODY_TYPE.of(responsePart.headers),
                inputStream
            );
        } catch (Exception e) {
            throw IcapException.wrap(e);
        }
        if (ss == null) {
            Parameters.setSharedStrings(new String[1]);
        }
        return optionsResponse;
    }

    public IcapResponse requestModification(String service, IcapHeaders headers, RequestPart part, InputStream content) throws IcapException {
        try {
            headers = addHostHeader(headers);
            InputStream reqBodyStream = buildEncapsulatedStream(headers, part, null, EncapsulatedPart.REQBODY, content);
            ReqmodRequest request = new ReqmodRequest(service, this.icapVersion.value, headers.entries(), reqBodyStream);
            ResponsePart response = sendAndReceive(request);
            EncapsulationHeader encapsulationHeader = EncapsulationHeaders.read(response.headers);
            RequestPart requestPart = null;
            ResponsePart responsePart = null;
            if (encapsulationHeader.requestHeaderOffset != null) {
                long len = encapsulationHeader.bodyOffset - encapsulationHeader.requestHeaderOffset;
                LimitedInputStream limitedInputStream = new LimitedInputStream(response.body, len, false);
                RequestHeader requestHeader = (RequestHeader) requestHeaderCodec.read(limitedInputStream);
                requestPart = new RequestPart(requestHeader.uri, requestHeader.version, new IcapHeaders(requestHeader.headers), new NullInputStream());
            } else {
                if (encapsulationHeader.responseHeaderOffset != null) {
                    long len = encapsulationHeader.bodyOffset - encapsulationHeader.responseHeaderOffset;
                    LimitedInputStream limitedInputStream = new LimitedInputStream(response.body, len, false);
                    EncapsulatedMessage encapsulatedMessage = (EncapsulatedMessage) this.responseHeaderCodec.read(limitedInputStream);
                    responsePart = new ResponsePart(
                        encapsulatedMessage.version,
                        encapsulatedMessage.statusCode,
                        encapsulatedMessage.statusText,
                        new IcapHeaders(encapsulatedMessage.headers),
                        new NullInputStream()
                    );
                }
            }
            InputStream inputStream;
            if (encapsulationHeader.hasBody()) {
                inputStream = new ChunkedInputStream(response.body, new IcapHeaders());
            } else {
                inputStream = new NullInputStream();
            }
            IcapResponse icapResponse = new IcapResponse(
                response.version,
                response.statusCode,
                response.statusText,
                response.headers,
                requestPart,
                responsePart,
                inputStream
            );
            return icapResponse;
        } catch (Exception e) {
            throw IcapException.wrap(e);
        }
    }

    public IcapResponse responseModification(String service, IcapHeaders headers, RequestPart reqPart, ResponsePart respPart, InputStream content) throws IcapException {
        try {
            headers = addHostHeader(headers);
            InputStream respBodyStream = buildEncapsulatedStream(headers, reqPart, respPart, EncapsulatedPart.RESPBODY, content);
            RespmodRequest request = new RespmodRequest(service, this.icapVersion.value, headers.entries(), respBodyStream);
            ResponsePart response = sendAndReceive(request);
            EncapsulationHeader encapsulationHeader = EncapsulationHeaders.read(response.headers);
            RequestPart requestPart = null;
            ResponsePart responsePart = null;
            if (encapsulationHeader.requestHeaderOffset != null) {
                long len;
                // the request header ends where the response header starts, or else where the body starts
                if (encapsulationHeader.responseHeaderOffset != null) {
                    len = encapsulationHeader.responseHeaderOffset - encapsulationHeader.requestHeaderOffset;
                } else {
                    len = encapsulationHeader.bodyOffset - encapsulationHeader.requestHeaderOffset;
                }
                LimitedInputStream reqLimitedStream = new LimitedInputStream(response.body, len, false);
                RequestHeader requestHeader = (RequestHeader) requestHeaderCodec.read(reqLimitedStream);
                requestPart = new RequestPart(requestHeader.uri, requestHeader.version, new IcapHeaders(requestHeader.headers), new NullInputStream());
            }
            if (encapsulationHeader.responseHeaderOffset != null) {
                long len = encapsulationHeader.bodyOffset - encapsulationHeader.responseHeaderOffset;
                LimitedInputStream respLimitedStream = new LimitedInputStream(response.body, len, false);
                EncapsulatedMessage encapsulatedMessage = (EncapsulatedMessage) this.responseHeaderCodec.read(respLimitedStream);
                responsePart = new ResponsePart(
                    encapsulatedMessage.version,
                    encapsulatedMessage.statusCode,
                    encapsulatedMessage.statusText,
                    new IcapHeaders(encapsulatedMessage.headers),
                    new NullInputStream()
                );
            }
            InputStream inputStream;
            if (encapsulationHeader.hasBody()) {
                inputStream = new ChunkedInputStream(response.body, new IcapHeaders());
            } else {
                inputStream = new NullInputStream();
            }
            IcapResponse icapResponse = new IcapResponse(
                response.version,
                response.statusCode,
                response.statusText,
                response.headers,
                requestPart,
                responsePart,
                inputStream
            );
            return icapResponse;
        } catch (Exception e) {
            throw IcapException.wrap(e);
        }
    }

    protected IcapHeaders addHostHeader(IcapHeaders headers) {
        headers = new IcapHeaders(headers);
        if (HeaderKey.HOST.of(headers) == null) {
            HeaderKey.HOST.set(headers, getRemoteAddress().getHost());
        }
        return headers;
    }

    protected ResponsePart sendAndReceive(RequestHeader content) throws Exception {
        write(content);
        return receive();
    }

    protected void write(RequestHeader content) throws Exception {
        logSent(content);
        connection.write(content);
    }

    protected ResponsePart receive() throws Exception {
        EncapsulatedMessage encapsulatedMessage = (EncapsulatedMessage) connection.read();
        logReceived(encapsulatedMessage);
        ResponsePart responsePart = createResponse(encapsulatedMessage);
        checkStatus(responsePart);
        return responsePart;
    }

    protected void checkStatus(ResponsePart responsePart) throws ServiceRequest {
        if (responsePart.isError()) {
            throw new ServiceRequest(responsePart);
        }
    }

    protected ResponsePart createResponse(EncapsulatedMessage encapsulatedMessage) throws Exception {
        IcapHeaders headers = new IcapHeaders(encapsulatedMessage.headers);
        IcapHeaders trailers = new IcapHeaders();
        InputStream stream = encapsulatedMessage.body;
        ResponsePart responsePart = new ResponsePart(
            encapsulatedMessage.version,
            encapsulatedMessage.statusCode,
            encapsulatedMessage.statusText,
            headers,
            stream,
            trailers
        );
        return responsePart;
    }

    protected InputStream buildEncapsulatedStream(IcapHeaders originalIcapHeaders, RequestPart reqPart, ResponsePart respPart, EncapsulatedPart encapsulatedPart, InputStream content) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        Integer reqHdr = null;
        Integer respHdr = null;
        int pos = 0;
        if (reqPart != null) {
            reqHdr = 0;
            pos = output.position();
        }
        if (respPart != null) {
            EncapsulatedMessage encapsulatedMessage = new EncapsulatedMessage(respPart.version, respPart.statusCode, respPart.statusText, respPart.headers.entries(), new NullInputStream());
            responseHeaderCodec.write(encapsulatedMessage, output);
            respHdr = pos;
            pos = output.position();
        }
        EncapsulationHeader encapsulationHeader = new EncapsulationHeader(reqHdr, respHdr, encapsulatedPart, pos);
        EncapsulationHeaders.write(originalIcapHeaders, encapsulationHeader);
        InputStream response = new CombinedInputStream(
            false,
            new InputStream[] {
                new ByteArrayInputStream(output.buffer(), 0, output.position()),
                content != null ? new ChunkingInputStream(content, chunkSize, new IcapHeaders()) : new NullInputStream()
            }
        );
        return response;
    }

    protected void logConnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(logMessages[2], connection.localAddress(), connection.remoteAddress()));
        }
    }

    protected void logDisconnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(logMessages[3], connection.localAddress(), connection.remoteAddress()));
        }
    }

    protected void logReceived(Content2 content2) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(logMessages[1], connection.localAddress(), connection.remoteAddress(), content2));
        }
    }

    protected void logSent(Content2 content2) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(logMessages[0], connection.localAddress(), connection.remoteAddress(), content2));
        }
    }

    public static void setSharedStrings(String[] sharedStrings) {
        IcapClient.sharedStrings = sharedStrings;
    }

    public static String[] getSharedStrings() {
        return sharedStrings;
    }

    // Splits the length-prefixed segments out of the data and unscrambles each one into the target array
    private static int decodeStrings(String data, int firstLength, int key, String[] target, int count) {
        int length = data.length();
        int segmentLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + segmentLength).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (key ^ mask(position)));
                position++;
            } while (position < chars.length);
            target[count++] = new String(chars).intern();
            index += segmentLength;
            if (index >= length) {
                return count;
            }
            segmentLength = data.charAt(index);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 21;
            case 1:
                return 39;
            case 2:
                return 36;
            case 3:
                return 69;
            case 4:
                return 8;
            case 5:
                return 61;
            default:
                return 90;
        }
    }

}
