package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.PathInfo;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.util.HexStrings;
import com.elrorio.util.Clock;
import com.elrorio.util.IoUtils;
import com.elrorio.util.MapBuilder;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.io.BufferedInputStream;
import com.elrorio.util.io.BufferedOutputStream;
import com.elrorio.util.io.ZipCompressionService;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.UrlPathEncoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class MftApiClient implements AutoCloseable {

    private static final String charset = StandardCharsets.UTF_8.name();
    private static final int BUFFER_SIZE = 256 * 1024;

    private final HttpConnector connector;
    private final TransportAddress address;
    private final Time timeout;
    private final SSLSocketFactory socketFactory;
    private final HostnameVerifier hostnameVerifier;
    private final Proxy proxy;
    private final Logger logger;
    private final ObjectMapper mapper;

    private String sessionId;
    private String token;

    public MftApiClient(
        HttpConnector connector,
        TransportAddress address,
        Time timeout,
        SSLSocketFactory socketFactory,
        HostnameVerifier hostnameVerifier,
        Proxy proxy,
        Logger logger
    ) {
        Parameters.assertNotNull(connector);
        this.connector = connector;
        Parameters.assertNotNull(address);
        this.address = address;
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        this.socketFactory = socketFactory;
        this.hostnameVerifier = hostnameVerifier;
        this.proxy = proxy;
        Parameters.assertNotNull(logger);
        this.logger = logger;
        this.mapper = new ObjectMapper();
        configureMapper();
    }

    @Override public void close() {
        try {
            logout();
        } catch (Exception e) {
            // closing is best effort
        }
    }

    public void login(AuthenticationCredentials credentials) throws AdapterException {
        refreshToken();
        try (AdapterResource res = connect(strings[27], strings[32])) {
            sendJson(credentials, res);
            storeSession(res);
            refreshToken();
        } catch (Exception e) {
            throw AdapterException.wrap(e);
        }
    }

    public void postJson(final String json) throws AdapterException {
        refreshToken();
        try (AdapterResource res = connect(strings[4], strings[26])) {
            sendJson(json, res);
            storeSession(res);
            refreshToken();
        } catch (Exception e) {
            throw AdapterException.wrap(e);
        }
    }

    public void logout() throws AdapterException {
        try (AdapterResource res = connect(strings[4], strings[5])) {
            this.sessionId = null;
            checkResponse(res);
        } catch (Exception e) {
            throw AdapterException.wrap(e);
        }
    }

    public PathInfo getPathSummary(final String path) throws AdapterException {
        try (AdapterResource res = connect(strings[11], String.format(strings[8], UrlPathEncoder.encode(path)))) {
            return readJson(res, PathInfo.class);
        } catch (Exception e) {
            throw AdapterException.wrap(e);
        }
    }

    public byte[] getHash(final String path, final HashType hashType) throws AdapterException {
        try (AdapterResource res = connect(strings[11], String.format(strings[37], UrlPathEncoder.encode(path), hashType.name()))) {
            checkResponse(res);
            return HexStrings.toBytes(readBody(res), "");
        } catch (Exception e) {
            throw AdapterException.wrap(e);
        }
    }

    public byte[] getHash(final String path, final HashType hashType, final long limit) throws AdapterException {
        try (AdapterResource res = connect(strings[11], String.format(strings[0], UrlPathEncoder.encode(path), hashType.name(), limit))) {
            checkResponse(res);
            return HexStrings.toBytes(readBody(res), "");
        } catch (Exception e) {
            throw AdapterException.wrap(e);
        }
    }

    public byte[] getHash(final String path, long offset, long limit, final HashType hashType) throws AdapterException {
        try (AdapterResource res = connect(strings[28], String.format(strings[19], UrlPathEncoder.encode(path), hashType.name(), offset, limit))) {
            checkResponse(res);
            return HexStrings.toBytes(readBody(res), "");
        } catch (Exception e) {
            throw AdapterException.wrap(e);
        }
    }

    public void setTimestamp(final String path, final long timeMillis) throws AdapterException {
        try (AdapterResource res = connect(strings[4], String.format(strings[24], UrlPathEncoder.encode(path), timeMillis))) {
            checkResponse(res);
        } catch (Exception e) {
            throw AdapterException.wrap(e);
        }
    }

    public void deletePath(final String path) throws AdapterException {
        try (AdapterResource res = connect(strings[14], String.format(strings[31], UrlPathEncoder.encode(path)))) {
            checkResponse(res);
        } catch (Exception e) {
            throw AdapterException.wrap(e);
        }
    }

    public String resolve(final String path, final String name) throws AdapterException {
        try (AdapterResource res = connect(strings[13], String.format(strings[25], UrlPathEncoder.encode(path), UrlPathEncoder.encode(name)))) {
            checkResponse(res);
            return readBody(res);
        } catch (Exception e) {
            throw AdapterException.wrap(e);
        }
    }

    public List<PathInfo> listPaths(final String path) throws AdapterException {
        try (AdapterResource res = connect(strings[11], String.format(strings[1], UrlPathEncoder.encode(path)))) {
            PathInfo[] summaries = readJson(res, PathInfo[].class);
            return MapBuilder.toList(summaries);
        } catch (Exception e) {
            throw AdapterException.wrap(e);
        }
    }

    public void move(String path, final String name) throws AdapterException {
        try (AdapterResource res = connect(strings[4], String.format(strings[33], UrlPathEncoder.encode(path), UrlPathEncoder.encode(name)))) {
            checkResponse(res);
        } catch (Exception e) {
            throw AdapterException.wrap(e);
        }
    }

    public void setFlag(final String path, final boolean dir) throws AdapterException {
        try (AdapterResource res = connect(strings[9], String.format(strings[2], UrlPathEncoder.encode(path), dir))) {
            checkResponse(res);
        } catch (Exception e) {
            throw AdapterException.wrap(e);
        }
    }

    public InputStream openRead(final String path, long offset, final boolean compress) throws AdapterException {
        AdapterResource res = null;
        try {
            res = connect(strings[11], String.format(strings[12], UrlPathEncoder.encode(path), offset, compress));
            checkResponse(res);
            return new ConnectionInputStream(this, res.getInputStream(), res);
        } catch (Exception e) {
            IoUtils.closeQuietly(res);
            throw AdapterException.wrap(e);
        }
    }

    public InputStream openRead(final String path, final long offset, final long limit, final boolean compress) throws AdapterException {
        int level = getDepth();
        AdapterResource res = null;
        ConnectionInputStream stream;
        try {
            res = connect(strings[11], String.format(strings[21], UrlPathEncoder.encode(path), offset, limit, compress));
            checkResponse(res);
            stream = new ConnectionInputStream(this, res.getInputStream(), res);
        } catch (Exception e) {
            IoUtils.closeQuietly(res);
            throw AdapterException.wrap(e);
        }
        if (Parameters.getMarker() != null) {
            level++;
            setDepth(level);
        }
        return stream;
    }

    public OutputStream openWrite(final String path, long offset, final boolean dir, final boolean compress, final String userName, final Map<String, Object> params) throws AdapterException {
        int level = getDepth();
        AdapterResource res = null;
        ConnectionOutputStream stream;
        try {
            res = connect(strings[14], String.format(strings[15], UrlPathEncoder.encode(path), offset, dir, compress, UrlPathEncoder.encode(userName)));
            res.connection.setReadTimeout(0);
            final String boundary = Long.toHexString(Clock.now());
            res.connection.setRequestProperty(strings[7], strings[6] + boundary);
            res.connection.setChunkedStreamingMode(1024);
            OutputStream out = res.getOutputStream();
            final PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, charset), true);
            writeParameters(params, boundary, writer);
            writer.append(String.format(strings[20]
                , boundary
                , path.contains("") ? path.substring(path.lastIndexOf("") + 1) : path)).flush();
            stream = new ConnectionOutputStream(this, out, writer, boundary, res);
        } catch (Exception e) {
            IoUtils.closeQuietly(res);
            throw AdapterException.wrap(e);
        }
        if (level == 0) {
            Parameters.setMarker("");
        }
        return stream;
    }

    private void configureMapper() {
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    private void refreshToken() throws AdapterException {
        try (AdapterResource res = connect(strings[11], strings[38])) {
            checkResponse(res);
            storeToken(res);
        } catch (Exception e) {
            throw AdapterException.wrap(e);
        }
    }

    private AdapterResource connect(final String method, final String path) throws Exception {
        final HttpURLConnection connection = connector.connect(this.address.getHost(), this.address.getPort(), path, this.hostnameVerifier, this.socketFactory, this.proxy);
        connection.setReadTimeout((int) timeout.toMillis());
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        addSessionHeader(connection);
        addTokenHeader(connection);
        connection.setRequestProperty(strings[34], strings[29]);
        return new AdapterResource(connection);
    }

    private <T> T sendAndRead(Object obj,
                              AdapterResource res,
                              Class<T> clz) throws IOException {
        res.setContentType(strings[30]);
        byte[] bytes = mapper.writeValueAsBytes(obj);
        writeBody(bytes, res);
        verifyStatus(res);
        return mapper.readValue(res.getInputStream(), clz);
    }

    private void sendJson(Object obj, AdapterResource res) throws IOException {
        res.setContentType(strings[3]);
        byte[] bytes = mapper.writeValueAsBytes(obj);
        writeBody(bytes, res);
        verifyStatus(res);
    }

    private <T> T readJson(final AdapterResource res,
                           final Class<T> clz) throws IOException {
        verifyStatus(res);
        return mapper.readValue(res.getInputStream(), clz);
    }

    private void checkResponse(final AdapterResource res) throws IOException {
        verifyStatus(res);
    }

    private void writeBody(final byte[] bytes, AdapterResource res) throws IOException {
        res.setContentLength(bytes.length);
        OutputStream out = res.getOutputStream();
        try {
            out.write(bytes);
            out.flush();
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    private void verifyStatus(final AdapterResource res) throws IOException {
        int code = res.getResponseCode();
        if (code > 299) {
            try {
                InputStream err = res.getErrorStream();
                ErrorSummary summary = mapper.readValue(err, ErrorSummary.class);
                throw new ErrorCodeException(summary.code, summary.message, summary.details);
            } catch (ErrorCodeException e) {
                throw e;
            } catch (Exception e) {
                throw new ErrorCodeException(ErrorCode.INTERNAL_ERROR, String.format(strings[36], code), "");
            }
        }
    }

    private void storeSession(final AdapterResource res) throws Exception {
        final HttpURLConnection connection = res.connection;
        final String cookie = connection.getHeaderField(strings[16]);
        final int start = cookie.indexOf(strings[17]);
        final int end = cookie.indexOf(';', start);
        this.sessionId = cookie.substring(start, end);
    }

    private void addSessionHeader(final HttpURLConnection connection) {
        if (sessionId != null) {
            connection.setRequestProperty(strings[22], this.sessionId);
        }
    }

    private void storeToken(final AdapterResource res) throws Exception {
        this.token = readBody(res);
    }

    private void addTokenHeader(final HttpURLConnection connection) {
        if (token != null) {
            connection.setRequestProperty(strings[18], token);
        }
    }

    private String readBody(final AdapterResource res) throws IOException {
        final InputStream input = res.getInputStream();
        try {
            final InputStreamReader reader = new InputStreamReader(input, charset);
            final StringBuilder text = new StringBuilder();
            final char[] cbuf = new char[1024];
            for (int read; (read = reader.read(cbuf)) != -1;) {
                text.append(cbuf, 0, read);
            }
            return text.toString();
        } finally {
            IoUtils.closeQuietly(input);
        }
    }

    private InputStream buffered(InputStream res) {
        return new BufferedInputStream(res, BUFFER_SIZE);
    }

    private OutputStream buffered(OutputStream res) {
        return new BufferedOutputStream(res, BUFFER_SIZE);
    }

    private OutputStream maybeDecompress(OutputStream wrapped, boolean compress) throws IOException {
        return compress ? new ZipCompressionService().decompress(wrapped) : wrapped;
    }

    private InputStream maybeCompress(InputStream wrapped, boolean compress) throws IOException {
        return compress ? new ZipCompressionService().compress(wrapped) : wrapped;
    }

    private void writeParameters(Map<String, Object> params,
                                 String boundary,
                                 PrintWriter writer) throws IOException {
        Map<String, Object> allParams = new HashMap<>(params);
        allParams.put(strings[35], token);
        for (Map.Entry<String, Object> entry : allParams.entrySet()) {
            writer.append(String.format(strings[23]
                , boundary
                , entry.getKey()
                , entry.getValue()));
        }
    }

    private void logFailure(final Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[10], e);
        }
    }

    private static final String[] strings;

    private static int depth;

    // decodes the string table used by this class
    static {
        String[] decoded = new String[39];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '=';
        setDepth(109);
        int position = -1;
        int key = 44;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 71;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                // each following chunk is prefixed by its length
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // switch to the second encoded block
            data = "";
            dataLength = data.length();
            chunkLength = '$';
            position = -1;
            key = 97;
            lastBlock = true;
        }
        strings = decoded;
    }

    public static void setDepth(int depth) {
        MftApiClient.depth = depth;
    }

    public static int getDepth() {
        return depth;
    }

    public static int guard() {
        if (getDepth() == 0) {
            return 82;
        }
        return 0;
    }
}
