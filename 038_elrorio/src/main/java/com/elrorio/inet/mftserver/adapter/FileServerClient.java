package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.PathInfo;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.util.ByteConverter;
import com.elrorio.util.IdGenerator;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Time;
import com.elrorio.util.io.ZipCompressionService;
import com.elrorio.util.net.TransportAddress;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class FileServerClient implements AutoCloseable {

    private static final int BUFFER_SIZE = 256 * 1024;
    private static final String CHARSET;
    private static final String[] STRINGS;

    private final HttpConnector connector;
    private final TransportAddress address;
    private final Time timeout;
    private final SSLSocketFactory sslSocketFactory;
    private final HostnameVerifier hostnameVerifier;
    private final Logger logger;
    private final ObjectMapper objectMapper;

    private String sessionCookie;
    private String token;

    private static boolean strict;

    static {
        // Unpacks the string table: each packed segment is a run of length-prefixed chunks
        String[] strings = new String[39];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        setStrict(true);
        int chunkLength = 3;
        int position = -1;
        while (true) {
            position++;
            strings[count++] = unpack(packed.substring(position, position + chunkLength), 34);
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        packed = "";
        packedLength = packed.length();
        chunkLength = 16;
        position = -1;
        while (true) {
            position++;
            strings[count++] = unpack(packed.substring(position, position + chunkLength), 100);
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        STRINGS = strings;
        CHARSET = StandardCharsets.UTF_8.name();
    }

    public FileServerClient(HttpConnector connector, TransportAddress address, Time timeout, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier, Logger logger) {
        Parameters.assertNotNull(connector);
        this.connector = connector;

        Parameters.assertNotNull(address);
        this.address = address;

        Parameters.assertNotNull(timeout);
        this.timeout = timeout;

        this.sslSocketFactory = sslSocketFactory;
        this.hostnameVerifier = hostnameVerifier;

        Parameters.assertNotNull(logger);
        this.logger = logger;

        this.objectMapper = new ObjectMapper();
        configureMapper();
    }

    @Override
    public void close() {
        try {
            logout();
        } catch (Exception ex) {
            // unable to log out
        }
    }

    public void login(AuthenticationCredentials credentials) throws ClientException {
        fetchToken();
        try (HttpExchange exchange = openConnection(STRINGS[8], STRINGS[23])) {
            post(credentials, exchange);
            readSessionCookie(exchange);
            fetchToken();
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    public void revoke(String clientToken) throws ClientException {
        fetchToken();
        try (HttpExchange exchange = openConnection(STRINGS[8], STRINGS[10])) {
            post(clientToken, exchange);
            readSessionCookie(exchange);
            fetchToken();
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    public void logout() throws ClientException {
        try (HttpExchange exchange = openConnection(STRINGS[8], STRINGS[24])) {
            sessionCookie = null;
            receive(exchange);
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    public PathInfo getPathSummary(String path) throws ClientException {
        try (HttpExchange exchange = openConnection(STRINGS[29], String.format(STRINGS[28], URLEncoder.encode(path, CHARSET)))) {
            return readJson(exchange, PathInfo.class);
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    public byte[] getHash(String path, HashType hashType) throws ClientException {
        try (HttpExchange exchange = openConnection(STRINGS[20], String.format(STRINGS[33], URLEncoder.encode(path, CHARSET), hashType.name()))) {
            receive(exchange);
            return ByteConverter.toBytes(readBody(exchange), "");
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    public byte[] getHashPrefix(String path, HashType hashType, long size) throws ClientException {
        try (HttpExchange exchange = openConnection(STRINGS[20], String.format(STRINGS[25], URLEncoder.encode(path, CHARSET), hashType.name(), size))) {
            receive(exchange);
            return ByteConverter.toBytes(readBody(exchange), "");
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    public byte[] getHashRange(String path, long offset, long size, HashType hashType) throws ClientException {
        try (HttpExchange exchange = openConnection(STRINGS[20], String.format(STRINGS[15], URLEncoder.encode(path, CHARSET), hashType.name(), offset, size))) {
            receive(exchange);
            return ByteConverter.toBytes(readBody(exchange), "");
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    public void truncate(String path, long size) throws ClientException {
        try (HttpExchange exchange = openConnection(STRINGS[34], String.format(STRINGS[3], URLEncoder.encode(path, CHARSET), size))) {
            receive(exchange);
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    public void delete(String path) throws ClientException {
        try (HttpExchange exchange = openConnection(STRINGS[0], String.format(STRINGS[16], URLEncoder.encode(path, CHARSET)))) {
            receive(exchange);
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    public String resolvePath(String canonicalPath, String relativePath) throws ClientException {
        try (HttpExchange exchange = openConnection(STRINGS[36], String.format(STRINGS[7], URLEncoder.encode(canonicalPath, CHARSET), URLEncoder.encode(relativePath, CHARSET)))) {
            receive(exchange);
            return readBody(exchange);
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    public List<PathInfo> listPaths(String path) throws ClientException {
        try (HttpExchange exchange = openConnection(STRINGS[20], String.format(STRINGS[12], URLEncoder.encode(path, CHARSET)))) {
            return ListUtils.asList(readJson(exchange, PathInfo[].class));
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    public void move(String source, String target) throws ClientException {
        try (HttpExchange exchange = openConnection(STRINGS[8], String.format(STRINGS[9], URLEncoder.encode(source, CHARSET), URLEncoder.encode(target, CHARSET)))) {
            receive(exchange);
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    public void setWritable(String path, boolean writable) throws ClientException {
        try (HttpExchange exchange = openConnection(STRINGS[11], String.format(STRINGS[6], URLEncoder.encode(path, CHARSET), writable))) {
            receive(exchange);
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    public InputStream openDownload(String path, long offset, boolean compress) throws ClientException {
        HttpExchange exchange = null;
        try {
            exchange = openConnection(STRINGS[20], String.format(STRINGS[22], URLEncoder.encode(path, CHARSET), String.valueOf(offset), compress));
            receive(exchange);
            return new ResourceInputStream(this, exchange.getInputStream(), exchange);
        } catch (Exception ex) {
            IoUtils.closeQuietly(exchange);
            throw ClientException.wrap(ex);
        }
    }

    public InputStream openDownloadRange(String path, long offset, long size, boolean compress) throws ClientException {
        final boolean strictMode = isStrict();
        HttpExchange exchange = null;
        InputStream download;
        try {
            exchange = openConnection(STRINGS[20], String.format(STRINGS[19], URLEncoder.encode(path, CHARSET), String.valueOf(offset), String.valueOf(size), compress));
            receive(exchange);
            download = new ResourceInputStream(this, exchange.getInputStream(), exchange);
        } catch (Exception ex) {
            IoUtils.closeQuietly(exchange);
            throw ClientException.wrap(ex);
        }
        if (Parameters.getCounter() != 0) {
            setStrict(!strictMode);
        }
        return download;
    }

    public OutputStream openUpload(String path, long offset, boolean truncate, boolean append, String multipartName, Map<String, Object> formFields) throws ClientException {
        final boolean strictMode = isStrict();
        HttpExchange exchange = null;
        OutputStream upload;
        try {
            exchange = openConnection(STRINGS[36], String.format(STRINGS[21], URLEncoder.encode(path, CHARSET), String.valueOf(offset), truncate, append, URLEncoder.encode(multipartName, CHARSET)));
            exchange.connection.setReadTimeout(0);
            final String boundary = Long.toHexString(IdGenerator.nextId());
            exchange.connection.setRequestProperty(STRINGS[14], STRINGS[13] + boundary);
            exchange.connection.setChunkedStreamingMode(1024);
            final OutputStream oStream = exchange.getOutputStream();

            final PrintWriter writer = new PrintWriter(new OutputStreamWriter(oStream, CHARSET), true);
            writeFormFields(formFields, boundary, writer);
            final String filename = path.contains("") ? path.substring(path.lastIndexOf("") + 1) : path;
            writer.append(String.format(STRINGS[38], boundary, filename)).flush();

            upload = new RequestStream(this, oStream, writer, boundary, exchange);
        } catch (Exception ex) {
            IoUtils.closeQuietly(exchange);
            throw ClientException.wrap(ex);
        }
        if (!strictMode) {
            int counter = Parameters.getCounter();
            counter++;
            Parameters.setCounter(counter);
        }
        return upload;
    }

    private void configureMapper() {
        this.objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        this.objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    private void fetchToken() throws ClientException {
        try (HttpExchange exchange = openConnection(STRINGS[20], STRINGS[37])) {
            receive(exchange);
            readToken(exchange);
        } catch (Exception ex) {
            throw ClientException.wrap(ex);
        }
    }

    private HttpExchange openConnection(String method, String path) throws Exception {
        final HttpURLConnection connection = connector.connect(address.getHost(), address.getPort(), path, hostnameVerifier, sslSocketFactory);
        connection.setReadTimeout((int) timeout.toMillis());
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        setContentHeaders(connection);
        applyCookie(connection);
        applyToken(connection);
        connection.setRequestProperty(STRINGS[32], STRINGS[26]);
        return new HttpExchange(connection);
    }

    private <T> T postAndRead(Object requestEntity, HttpExchange exchange, Class<T> responseType) throws IOException {
        byte[] encoded = objectMapper.writeValueAsBytes(requestEntity);
        writeBody(encoded, exchange);
        checkStatus(exchange);
        return objectMapper.readValue(exchange.getInputStream(), responseType);
    }

    private void post(Object requestEntity, HttpExchange exchange) throws IOException {
        byte[] encoded = objectMapper.writeValueAsBytes(requestEntity);
        writeBody(encoded, exchange);
        checkStatus(exchange);
    }

    private <T> T readJson(HttpExchange exchange, Class<T> responseType) throws IOException {
        checkStatus(exchange);
        return objectMapper.readValue(exchange.getInputStream(), responseType);
    }

    private void receive(HttpExchange exchange) throws IOException {
        checkStatus(exchange);
    }

    private void writeBody(byte[] encoded, HttpExchange exchange) throws IOException {
        exchange.setContentLength(encoded.length);
        OutputStream outputStream = exchange.getOutputStream();
        try {
            outputStream.write(encoded);
            outputStream.flush();
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
    }

    private void checkStatus(HttpExchange exchange) throws IOException {
        int code = exchange.getResponseCode();
        if (code > 299) {
            try {
                ErrorSummary errorSummary = objectMapper.readValue(exchange.getErrorStream(), ErrorSummary.class);
                throw new ServerException(errorSummary.code, errorSummary.message, errorSummary.details);
            } catch (ServerException serverEx) {
                throw serverEx;
            } catch (Exception ex) {
                throw new ServerException(ErrorCode.INTERNAL_ERROR, String.format(STRINGS[4], code), "");
            }
        }
    }

    private void readSessionCookie(HttpExchange exchange) throws Exception {
        String setCookieHeaderValue = exchange.connection.getHeaderField(STRINGS[5]);
        int start = setCookieHeaderValue.indexOf(STRINGS[17]);
        int end = setCookieHeaderValue.indexOf((int) ';', start);
        sessionCookie = setCookieHeaderValue.substring(start, end);
    }

    private void applyCookie(HttpURLConnection connection) {
        if (sessionCookie != null) {
            connection.setRequestProperty(STRINGS[30], sessionCookie);
        }
    }

    private void readToken(HttpExchange exchange) throws Exception {
        token = readBody(exchange);
    }

    private void applyToken(HttpURLConnection connection) {
        if (token != null) {
            connection.setRequestProperty(STRINGS[1], token);
        }
    }

    private void setContentHeaders(HttpURLConnection connection) {
        connection.setRequestProperty(STRINGS[27], STRINGS[2]);
    }

    private String readBody(HttpExchange exchange) throws IOException {
        final boolean lenient = isLenient();
        InputStream stream = exchange.getInputStream();
        try {
            final InputStreamReader reader = new InputStreamReader(stream, CHARSET);
            final StringBuilder sb = new StringBuilder();
            final char[] buff = new char[1024];
            for (int read; (read = reader.read(buff)) != -1; ) {
                sb.append(buff, 0, read);
                if (lenient) {
                    break;
                }
            }
            return sb.toString();
        } finally {
            IoUtils.closeQuietly(stream);
        }
    }

    private InputStream bufferInput(InputStream source) {
        return new BufferedInputStream(source, BUFFER_SIZE);
    }

    private OutputStream bufferOutput(OutputStream source) {
        return new BufferedOutputStream(source, BUFFER_SIZE);
    }

    private OutputStream decompressIfNeeded(OutputStream source, boolean compress) throws IOException {
        return compress ? new ZipCompressionService().decompress(source) : source;
    }

    private InputStream compressIfNeeded(InputStream source, boolean compress) throws IOException {
        return compress ? new ZipCompressionService().compress(source) : source;
    }

    private void writeFormFields(Map<String, Object> paramsMap, String boundary, PrintWriter writer) throws IOException {
        final Map<String, Object> fields = new HashMap<>(paramsMap);
        final boolean ignoreOneTimeSpy = isStrict();
        fields.put(STRINGS[35], token);
        for (Map.Entry<String, Object> formField : fields.entrySet()) {
            writer.append(String.format(STRINGS[18], boundary, formField.getKey(), formField.getValue()));
            if (!ignoreOneTimeSpy) {
                break;
            }
        }
    }

    private void logError(Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[31], ex);
        }
    }

    public static void setStrict(boolean newValue) {
        strict = newValue;
    }

    public static boolean isStrict() {
        return strict;
    }

    public static boolean isLenient() {
        return !isStrict();
    }

    // Reverses the character masking applied to one chunk of the packed string table
    private static String unpack(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 74;
                    break;
                case 4:
                    mask = 1;
                    break;
                case 5:
                    mask = 4;
                    break;
                default:
                    mask = 108;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
