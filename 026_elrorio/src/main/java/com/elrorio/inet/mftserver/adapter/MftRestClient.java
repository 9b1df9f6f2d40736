package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.PathInfo;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.util.CollectionUtils2;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamCloser;
import com.elrorio.util.StringUtils2;
import com.elrorio.util.Time;
import com.elrorio.util.Timing;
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
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Client to MFT Server REST API.
 */
public class MftRestClient implements AutoCloseable {
    /**
     * Defines default charset name used by this service.
     */
    private static final String charset;

    private static final int BUFFER_SIZE = 256 * 1024;

    private final HttpConnector connector;
    private final TransportAddress address;
    private final Time timeout;
    private final SSLSocketFactory sslSocketFactory;
    private final HostnameVerifier hostnameVerifier;

    private final Logger logger;
    private final ObjectMapper mapper;

    private String cookie;
    private String token;

    public MftRestClient(HttpConnector aConnector, TransportAddress aAddress, Time aTimeout,
                         SSLSocketFactory aSslSocketFactory, HostnameVerifier aHostnameVerifier,
                         Logger aLogger) {
        Parameters.assertNotNull(aConnector);
        connector = aConnector;
        Parameters.assertNotNull(aAddress);
        address = aAddress;
        Parameters.assertNotNull(aTimeout);
        timeout = aTimeout;
        sslSocketFactory = aSslSocketFactory;
        hostnameVerifier = aHostnameVerifier;
        Parameters.assertNotNull(aLogger);
        logger = aLogger;

        mapper = new ObjectMapper();
        configureMapper();
    }

    @Override
    public void close() {
        try {
            logout();
        } catch (Exception ignored) {
        }
    }

    /**
     * Logins to MFT with provided credentials.
     *
     * @param credentials credentials
     *
     * @throws ClientException in case of error
     */
    public void login(AuthenticationCredentials credentials) throws ClientException {
        refreshSession();

        try (HttpExchange exchange = openConnection(strings[4], strings[10])) {
            sendBody(credentials, exchange);
            captureCookie(exchange);
            refreshSession();
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    /**
     * Logins to MFT with provided credentials in form of authentication token.
     *
     * @param token credentials in form of authentication token
     *
     * @throws ClientException in case of error
     *
     * @see #refreshSession()
     * @see #captureToken(HttpExchange)
     */
    public void login(String token) throws ClientException {
        refreshSession();

        try (HttpExchange exchange = openConnection(strings[4], strings[21])) {
            sendBody(token, exchange);
            captureCookie(exchange);
            refreshSession();
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    /**
     * Logouts from MFT.
     *
     * @throws ClientException in case of error
     */
    public void logout() throws ClientException {
        try (HttpExchange exchange = openConnection(strings[15], strings[16])) {
            cookie = null;
            verifyResponse(exchange);
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    /**
     * Gets path summary.
     *
     * @param path path
     *
     * @return path summary
     *
     * @throws ClientException in case of error
     */
    public PathInfo getPathSummary(String path) throws ClientException {
        try (HttpExchange exchange = openConnection(strings[22], String.format(strings[13], URLEncoder.encode(path, charset)))) {
            return readBody(exchange, PathInfo.class);
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    /**
     * Gets path hash.
     *
     * @param path     path
     * @param hashType type of hash
     *
     * @return path hash
     *
     * @throws ClientException in case of error
     */
    public byte[] getHash(String path, HashType hashType) throws ClientException {
        try (HttpExchange exchange = openConnection(strings[2], String.format(strings[30], URLEncoder.encode(path, charset), hashType.name()))) {
            verifyResponse(exchange);
            return StringUtils2.parseBytes(readText(exchange), "");
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    /**
     * Gets path hash with start offset.
     *
     * @param path     path
     * @param hashType type of hash
     * @param offset   start offset
     *
     * @return path hash
     *
     * @throws ClientException in case of error
     */
    public byte[] getHash(String path, HashType hashType, long offset) throws ClientException {
        try (HttpExchange exchange = openConnection(strings[2], String.format(strings[25], URLEncoder.encode(path, charset), hashType.name(), offset))) {
            verifyResponse(exchange);
            return StringUtils2.parseBytes(readText(exchange), "");
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    /**
     * Gets path hash with range offsets.
     *
     * @param path      path
     * @param offset    start offset
     * @param endOffset end offset
     * @param hashType  type of hash
     *
     * @return path hash
     *
     * @throws ClientException in case of error
     */
    public byte[] getHashRange(String path, long offset, long endOffset, HashType hashType) throws ClientException {
        try (HttpExchange exchange = openConnection(strings[2], String.format(strings[35], URLEncoder.encode(path, charset), hashType.name(), offset, endOffset))) {
            verifyResponse(exchange);
            return StringUtils2.parseBytes(readText(exchange), "");
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    /**
     * Sets path size.
     *
     * @param path path
     * @param size size
     *
     * @throws ClientException in case of error
     */
    public void setSize(String path, long size) throws ClientException {
        try (HttpExchange exchange = openConnection(strings[4], String.format(strings[31], URLEncoder.encode(path, charset), size))) {
            verifyResponse(exchange);
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    /**
     * Deletes path.
     *
     * @param path path
     *
     * @throws ClientException in case of error
     */
    public void delete(String path) throws ClientException {
        try (HttpExchange exchange = openConnection(strings[24], String.format(strings[7], URLEncoder.encode(path, charset)))) {
            verifyResponse(exchange);
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    /**
     * Fetches provided charset text from path.
     *
     * @param path    path
     * @param charset charset
     *
     * @return fetched text
     *
     * @throws ClientException in case of error
     */
    public String fetchText(String path, String charset) throws ClientException {
        try (HttpExchange exchange = openConnection(strings[3], String.format(strings[33], URLEncoder.encode(path, MftRestClient.charset), URLEncoder.encode(charset, MftRestClient.charset)))) {
            verifyResponse(exchange);
            return readText(exchange);
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    /**
     * Lists path summaries from path.
     *
     * @param path path
     *
     * @return list of path summaries
     *
     * @throws ClientException in case of error
     */
    public List<PathInfo> listPaths(String path) throws ClientException {
        try (HttpExchange exchange = openConnection(strings[2], String.format(strings[32], URLEncoder.encode(path, charset)))) {
            PathInfo[] items = readBody(exchange, PathInfo[].class);
            return CollectionUtils2.asList(items);
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    /**
     * Moves source path to destination path.
     *
     * @param source      source path
     * @param destination destination path
     *
     * @throws ClientException in case of error
     */
    public void move(String source, String destination) throws ClientException {
        try (HttpExchange exchange = openConnection(strings[4], String.format(strings[17], URLEncoder.encode(source, charset), URLEncoder.encode(destination, charset)))) {
            verifyResponse(exchange);
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    /**
     * Sets flag for passed path source.
     *
     * @param source source path
     * @param flag   flag
     *
     * @throws ClientException in case of error
     */
    public void setFlag(String source, boolean flag) throws ClientException {
        try (HttpExchange exchange = openConnection(strings[14], String.format(strings[26], URLEncoder.encode(source, charset), flag))) {
            verifyResponse(exchange);
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    /**
     * Creates an input stream for given path and start offset.
     * Stream must be closed after completion.
     *
     * @param path     path
     * @param offset   offset
     * @param compress allow on the fly compression
     *
     * @return input stream for given path and start offset
     *
     * @throws ClientException in case of error
     */
    public InputStream openStream(String path, long offset, boolean compress) throws ClientException {
        HttpExchange exchange = null;
        try {
            exchange = openConnection(strings[2], String.format(strings[27], URLEncoder.encode(path, charset), String.valueOf(offset), compress));
            verifyResponse(exchange);
            return new ResponseInputStream(exchange.getInputStream(), exchange);
        } catch (Exception e) {
            StreamCloser.closeQuietly(exchange);
            throw ClientException.wrap(e);
        }
    }

    /**
     * Creates an input stream for given path and offsets.
     * Stream must be closed after completion.
     *
     * @param path     path
     * @param offset   start offset
     * @param limit    end offset
     * @param compress allow on the fly compression
     *
     * @return input stream for given path and offsets
     *
     * @throws ClientException in case of error
     */
    public InputStream openRangeStream(String path, long offset, long limit, boolean compress) throws ClientException {
        HttpExchange exchange = null;
        try {
            exchange = openConnection(strings[2], String.format(strings[8], URLEncoder.encode(path, charset), String.valueOf(offset), String.valueOf(limit), compress));
            verifyResponse(exchange);
            return new ResponseInputStream(exchange.getInputStream(), exchange);
        } catch (Exception e) {
            StreamCloser.closeQuietly(exchange);
            throw ClientException.wrap(e);
        }
    }

    /**
     * Creates an output stream for upload to given destination.
     * Stream must be closed after completion.
     *
     * @param destination upload destination
     * @param params      additional parameters written to server as form fields
     *
     * @return output stream for upload
     *
     * @throws ClientException in case of error
     */
    public OutputStream openUploadStream(String destination, long chunkSize, boolean freshness,
                                         boolean compress, String replace, Map<String, Object> params) throws ClientException {
        HttpExchange exchange = null;
        try {
            exchange = openConnection(strings[24], String.format(strings[5], URLEncoder.encode(destination, charset), String.valueOf(chunkSize), Boolean.valueOf(freshness), Boolean.valueOf(compress), URLEncoder.encode(replace, charset)));
            exchange.connection.setReadTimeout(0);

            String boundary = Long.toHexString(Timing.currentTime());
            exchange.connection.setRequestProperty(strings[18], strings[20] + boundary);
            exchange.connection.setChunkedStreamingMode(1024);

            OutputStream outputStream = exchange.getOutputStream();
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
            writeFormFields(params, boundary, writer);
            writer.append(String.format(strings[11], boundary, destination.contains("") ? destination.substring(destination.lastIndexOf("") + 1) : destination)).flush();
            return new MultipartOutputStream(outputStream, writer, boundary, exchange);
        } catch (Exception e) {
            StreamCloser.closeQuietly(exchange);
            throw ClientException.wrap(e);
        }
    }

    private void configureMapper() {
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    private void refreshSession() throws ClientException {
        try (HttpExchange exchange = openConnection(strings[2], strings[1])) {
            verifyResponse(exchange);
            captureToken(exchange);
        } catch (Exception e) {
            throw ClientException.wrap(e);
        }
    }

    private HttpExchange openConnection(String method, String path) throws Exception {
        HttpURLConnection connection = connector.connect(
                address.getHost(), address.getPort(), path, hostnameVerifier, sslSocketFactory);
        connection.setReadTimeout((int) timeout.toMillis());
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        addCookie(connection);
        addToken(connection);
        connection.setRequestProperty(strings[23], strings[9]);
        return new HttpExchange(connection);
    }

    private <T> T sendAndRead(Object requestBody, HttpExchange exchange, Class<T> type) throws IOException {
        exchange.setContentType(strings[34]);
        writeBody(mapper.writeValueAsBytes(requestBody), exchange);
        checkStatus(exchange);
        return mapper.readValue(exchange.getInputStream(), type);
    }

    private void sendBody(Object parameter, HttpExchange exchange) throws IOException {
        exchange.setContentType(strings[6]);
        writeBody(mapper.writeValueAsBytes(parameter), exchange);
        checkStatus(exchange);
    }

    private <T> T readBody(HttpExchange exchange, Class<T> type) throws IOException {
        checkStatus(exchange);
        return mapper.readValue(exchange.getInputStream(), type);
    }

    private void verifyResponse(HttpExchange exchange) throws IOException {
        checkStatus(exchange);
    }

    private void writeBody(byte[] bytes, HttpExchange exchange) throws IOException {
        exchange.setContentLength(bytes.length);
        OutputStream output = exchange.getOutputStream();
        try {
            output.write(bytes);
            output.flush();
        } finally {
            StreamCloser.closeQuietly(output);
        }
    }

    private void checkStatus(HttpExchange exchange) throws IOException {
        int code = exchange.getResponseCode();
        if (code <= 299) {
            return;
        }

        try {
            ErrorSummary summary = mapper.readValue(exchange.getErrorStream(), ErrorSummary.class);
            throw new ApiException(summary.code, summary.message, summary.details);
        } catch (ApiException e) {
            throw e;
        } catch (Exception e) {
            throw new ApiException(ErrorCode.INTERNAL_ERROR, String.format(strings[19], code), "");
        }
    }

    private void captureCookie(HttpExchange exchange) throws Exception {
        String fullCookie = exchange.connection.getHeaderField(strings[38]);
        int cookieStart = fullCookie.indexOf(strings[0]);
        int cookieEnd = fullCookie.indexOf(';', cookieStart);
        cookie = fullCookie.substring(cookieStart, cookieEnd);
    }

    private void addCookie(HttpURLConnection connection) {
        if (cookie != null) {
            connection.setRequestProperty(strings[29], cookie);
        }
    }

    private void captureToken(HttpExchange exchange) throws Exception {
        token = readText(exchange);
    }

    private void addToken(HttpURLConnection connection) {
        if (token != null) {
            connection.setRequestProperty(strings[28], token);
        }
    }

    private String readText(HttpExchange exchange) throws IOException {
        InputStream input = exchange.getInputStream();
        try {
            InputStreamReader reader = new InputStreamReader(input, charset);
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[1024];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, read);
            }
            return builder.toString();
        } finally {
            StreamCloser.closeQuietly(input);
        }
    }

    private InputStream bufferInput(InputStream inputStream) {
        return new BufferedInputStream(inputStream, BUFFER_SIZE);
    }

    private OutputStream bufferOutput(OutputStream outputStream) {
        return new BufferedOutputStream(outputStream, BUFFER_SIZE);
    }

    private OutputStream decompressIfNeeded(OutputStream outputStream, boolean compress) throws IOException {
        if (compress) {
            return new ZipCompressionService().decompress(outputStream);
        }
        return outputStream;
    }

    private InputStream compressIfNeeded(InputStream inputStream, boolean compress) throws IOException {
        if (compress) {
            return new ZipCompressionService().compress(inputStream);
        }
        return inputStream;
    }

    private void writeFormFields(Map<String, Object> params, String boundary, PrintWriter writer) throws IOException {
        Map map = new HashMap(params);

        boolean disabled = isDisabled();

        map.put(strings[36], token);
        Set<Map.Entry> entrySet = map.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
            writer.append(String.format(strings[37], boundary, entry.getKey(), entry.getValue()));

            if (disabled) {
                break;
            }
        }
    }

    private void logWarning(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[12], error);
        }
    }

    private static boolean enabled;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

    private static final String[] strings;

    // Builds the string table from two encoded blocks
    static {
        String[] decoded = new String[39];
        int count = 0;
        setEnabled(true);
        count = decodeBlock("", 74, '\n', decoded, count);
        decodeBlock("", 95, '7', decoded, count);
        strings = decoded;
        charset = StandardCharsets.UTF_8.name();
    }

    /**
     * Decodes consecutive chunks of the block, each following chunk prefixed by its length,
     * into the target array starting at the given index.
     *
     * @return index after the last decoded entry
     */
    private static int decodeBlock(String block, int key, int firstLength, String[] target, int index) {
        int length = block.length();
        int chunkLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = block.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 122;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            target[index++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = block.charAt(position);
            } else {
                return index;
            }
        }
    }
}
