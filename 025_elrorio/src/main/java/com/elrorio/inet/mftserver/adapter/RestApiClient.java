package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.PathInfo;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.HexUtils;
import com.elrorio.util.LongGenerator;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * REST client for the server.
 * <p>
 * Provides a Java wrapper around endpoints of the server REST API. Exceptions thrown
 * during execution of a REST method are wrapped and rethrown as an {@code ApiException}.
 * Errors that happen whilst closing an open API session via {@code #close} are ignored.
 * <p>
 * Methods that operate on a stream (reading from or writing to) return streams that wrap an
 * open {@code HttpExchange} instance and are left open for the caller to manage.
 */
public class RestApiClient implements AutoCloseable {

    private static final String charsetName;
    private static final int BUFFER_SIZE = 256 * 1024;

    private final HttpConnector connector;
    private final TransportAddress address;
    private final Time timeout;
    private final SSLSocketFactory sslSocketFactory;
    private final HostnameVerifier hostnameVerifier;
    private final Logger logger;
    private final ObjectMapper objectMapper;
    private String sessionCookie;
    private String authToken;

    /**
     * Creates a new instance of {@code RestApiClient} with a specified connector, address, response
     * timeout, SSL socket factory and logger.
     *
     * @param connector                    the {@code HttpConnector} that provides a connection to the provided
     *                                     {@code address} using the specified {@code SSLSocketFactory}.
     * @param address                      the {@code TransportAddress} of the server instance.
     * @param timeout                      the maximum period of time to wait for a response from the server.
     * @param sslSocketFactory             the {@code SSLSocketFactory} to use when connecting to the specified
     *                                     {@code address}.
     * @param hostnameVerifier             the {@code HostnameVerifier} to use when checking host names at
     *                                     SSL handshake.
     * @param logger                       the {@code Logger} to use when recording any error information.
     */
    public RestApiClient(HttpConnector connector, TransportAddress address, Time timeout,
                         SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier,
                         Logger logger) {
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

    /**
     * Closes this {@code RestApiClient} session.
     */
    @Override
    public void close() {
        try {
            logout();
        } catch (Exception e) {
        }
    }

    /**
     * Provides a {@code credentials} object to obtain a login session with the server.
     * If authentication fails, an {@code ApiException} is thrown.
     *
     * @param credentials an {@code AuthenticationCredentials} object to be used during authentication.
     *
     * @throws                             ApiException.
     */
    public void login(AuthenticationCredentials credentials) throws ApiException {

        fetchAuthToken();

        try (HttpExchange exchange = openConnection(strings[3], strings[0])) {
            writeJson(credentials, exchange);
            captureSessionCookie(exchange);
            fetchAuthToken();
        } catch (Exception e) {
            throw ApiException.wrap(e);
        }

    }

    /**
     * Authenticates a login session with a session token obtained previously.
     *
     * @param token the session token to  authenticate.
     *
     * @throws ApiException.
     */
    public void loginWithToken(String token) throws ApiException {

        fetchAuthToken();

        try (HttpExchange exchange = openConnection(strings[3], strings[10])) {
            writeJson(token, exchange);
            captureSessionCookie(exchange);
            fetchAuthToken();
        } catch (Exception e) {
            throw ApiException.wrap(e);
        }

    }

    /**
     * Logs out of an open, authenticated session.
     *
     * @throws ApiException.
     */
    public void logout() throws ApiException {

        try (HttpExchange exchange = openConnection(strings[3], strings[36])) {
            sessionCookie = null;
            verifyResponse(exchange);
        } catch (Exception e) {
            throw ApiException.wrap(e);
        }

    }

    /**
     * Returns a {@code PathInfo} containing path information for the resource referenced
     * by the specified path.
     *
     * @param path the path of the resource to obtain.
     *
     * @throws                               ApiException.
     */
    public PathInfo getPathSummary(String path) throws ApiException {

        try (HttpExchange exchange = openConnection(strings[21],
                String.format(strings[18], URLEncoder.encode(path, charsetName)))) {
            return readJson(exchange, PathInfo.class);
        } catch (Exception e) {
            throw ApiException.wrap(e);
        }

    }

    /**
     * Returns the hash value for the specified file and hashing algorithm.
     *
     * @param path the path of the file to assess.
     * @param type the {@code HashType} that identifies the hashing algorithm to use.
     *
     * @return                               a byte array containing the hash value.
     *
     * @throws                               ApiException.
     */
    public byte[] getHash(String path, HashType type) throws ApiException {

        try (HttpExchange exchange = openConnection(strings[34], String.format(strings[1],
                URLEncoder.encode(path, charsetName), type.name()))) {
            verifyResponse(exchange);
            return HexUtils.hexToBinary(readBody(exchange), "");
        } catch (Exception e) {
            throw ApiException.wrap(e);
        }

    }

    /**
     * Returns the hash value for the specified filename and hashing algorithm in cases where only
     * a portion of the file is suitable for inspection.
     *
     * @param path   the path of the file to assess.
     * @param type   the {@code HashType} that identifies the hashing algorithm to use.
     * @param offset the offset from the beginning of the file the hash result should represent.
     *
     * @return                               a byte array containing the hash value.
     *
     * @throws                               ApiException.
     */
    public byte[] getPartialHash(String path, HashType type, long offset) throws ApiException {
        try (HttpExchange exchange = openConnection(strings[34], String.format(strings[28],
                URLEncoder.encode(path, charsetName), type.name(), offset))) {
            verifyResponse(exchange);
            return HexUtils.hexToBinary(readBody(exchange), "");
        } catch (Exception e) {
            throw ApiException.wrap(e);
        }
    }

    /**
     * Returns the hash value for the specified filename and hashing algorithm in cases where only
     * a portion of the file is suitable for inspection. This method takes both the number of bytes
     * to read and the starting offset from the beginning of the file.
     *
     * @param path   the path of the file to assess.
     * @param offset the offset from the beginning of the file the hash result should represent.
     * @param length the number of bytes to inspect.
     * @param type   the {@code HashType} that identifies the hashing algorithm to use.
     *
     * @return                               a byte array containing the hash value.
     *
     * @throws                               ApiException.
     */
    public byte[] getHashRange(String path, long offset, long length, HashType type)
            throws ApiException {
        try (HttpExchange exchange = openConnection(strings[34],
                String.format(strings[29],
                        URLEncoder.encode(path, charsetName), type.name(), offset, length))) {
            verifyResponse(exchange);
            return HexUtils.hexToBinary(readBody(exchange), "");
        } catch (Exception e) {
            throw ApiException.wrap(e);
        }

    }

    /**
     * Updates the modification timestamp of the resource referenced by the supplied path.
     *
     * @param path the path of the resource to timestamp.
     * @param time the time value to assign to the resource.
     *
     * @throws ApiException.
     */
    public void setModifiedTime(String path, long time) throws ApiException {

        try (HttpExchange exchange = openConnection(strings[3],
                String.format(strings[5], URLEncoder.encode(path, charsetName), time))) {
            verifyResponse(exchange);
        } catch (Exception e) {
            throw ApiException.wrap(e);
        }

    }

    /**
     * Removes the resource referenced by the specified path from the file system.
     *
     * @param path the path of the resource to delete.
     *
     * @throws                               ApiException.
     */
    public void deletePath(String path) throws ApiException {

        try (HttpExchange exchange = openConnection(strings[32],
                String.format(strings[38], URLEncoder.encode(path, charsetName)))) {
            verifyResponse(exchange);
        } catch (Exception e) {
            throw ApiException.wrap(e);
        }

    }

    /**
     * Returns the given path as an absolute path that is resolved against other relative path
     * information.
     *
     * @param path the absolute directory path for the resource requested.
     * @param file the filename of the resource requested.
     *
     * @return                               the absolute path of the path specified by the supplied
     *                                       arguments.
     *
     * @throws                               ApiException.
     */
    public String resolvePath(String path, String file) throws ApiException {

        try (HttpExchange exchange = openConnection(strings[32],
                String.format(strings[26], URLEncoder.encode(path, charsetName),
                        URLEncoder.encode(file, charsetName)))) {
            verifyResponse(exchange);
            return readBody(exchange);
        } catch (Exception e) {
            throw ApiException.wrap(e);
        }

    }

    /**
     * Returns a collection of {@code PathInfo} representing a listing of the files and/or
     * directories within the resource referenced by the specified path.
     *
     * @param path the absolute pathname string of the directory to inspect.
     *
     * @return                               a collection of paths beneath the directory specified in
     *                                       path.
     *
     * @throws                               ApiException.
     */
    public List<PathInfo> listPaths(String path) throws ApiException {

        try (HttpExchange exchange = openConnection(strings[34], String.format(strings[35],
                URLEncoder.encode(path, charsetName)))) {
            return CollectionUtils.asList(readJson(exchange, PathInfo[].class));
        } catch (Exception e) {
            throw ApiException.wrap(e);
        }

    }

    /**
     * Moves the resource referenced by the specified path to the specified new path.
     *
     * @param path     the absolute path of the resource to move.
     * @param newValue the absolute path of the new resource to move the resource to.
     *
     * @throws                               ApiException.
     */
    public void movePath(String path, String newValue) throws ApiException {

        try (HttpExchange exchange = openConnection(strings[30], String.format(strings[33],
                URLEncoder.encode(path, charsetName), URLEncoder.encode(newValue, charsetName)))) {
            verifyResponse(exchange);
        } catch (Exception e) {
            throw ApiException.wrap(e);
        }

    }

    /**
     * Sets the specified path as write-protected.
     *
     * @param path       the resource to write protect.
     * @param protected_ {@code true} if the resource is to be write protected; otherwise {@code false}.
     *
     * @throws                               ApiException.
     */
    public void setWriteProtected(String path, boolean protected_) throws ApiException {

        try (HttpExchange exchange = openConnection(strings[22], String.format(strings[24],
                URLEncoder.encode(path, charsetName), protected_))) {
            verifyResponse(exchange);
        } catch (Exception e) {
            throw ApiException.wrap(e);
        }

    }

    /**
     * Returns an {@code InputStream} for the remote resource specified by the supplied path value.
     * The {@code InputStream} returned provides a connection to the resource for the duration of
     * reading, and must be closed by the caller.
     *
     * @param path     the remote resource to read.
     * @param offset   the offset within the remote resource from which the reading should start.
     * @param compress the flag passed to the server with the request.
     *
     * @return                               an {@code InputStream} representing the remote resource from
     *                                       the specified offset.
     *
     * @throws                               ApiException.
     */
    public InputStream openInputStream(String path, long offset, boolean compress)
            throws ApiException {
        HttpExchange exchange = null;

        try {
            exchange = openConnection(strings[34],
                    String.format(strings[15], URLEncoder.encode(path, charsetName),
                            String.valueOf(offset), compress));
            verifyResponse(exchange);
            return new TrackedInputStream(this, exchange.getInputStream(), exchange);
        } catch (Exception e) {
            StreamUtils.closeQuietly(exchange);
            throw ApiException.wrap(e);
        }
    }

    /**
     * Returns an {@code InputStream} for the remote resource specified by the supplied path value.
     * The {@code InputStream} returned provides a connection to the resource for the duration of
     * reading, and must be closed by the caller.
     *
     * @param path     the remote resource to read.
     * @param offset   the offset within the remote resource from which the reading should start.
     * @param size     the number of bytes to read from the remote resource.
     * @param compress the flag passed to the server with the request.
     *
     * @return                               an {@code InputStream} representing the remote resource from the
     *                                       specified offset and size.
     *
     * @throws                               ApiException.
     */
    public InputStream openInputStreamRange(String path, long offset, long size, boolean compress)
            throws ApiException {
        HttpExchange exchange = null;

        try {
            exchange = openConnection(strings[34],
                    String.format(strings[27], URLEncoder.encode(path, charsetName),
                            String.valueOf(offset), String.valueOf(size), compress));
            verifyResponse(exchange);
            return new TrackedInputStream(this, exchange.getInputStream(), exchange);
        } catch (Exception e) {
            StreamUtils.closeQuietly(exchange);
            throw ApiException.wrap(e);
        }
    }

    /**
     * Returns an {@code OutputStream} for the remote resource specified by the supplied path value.
     * The stream returned provides a connection to the resource for the duration of writing,
     * and must be closed by the caller.
     *
     * @param path           the remote resource to write to.
     * @param offset         the offset within the remote resource from which writing should start.
     * @param compress       {@code true} if data should be compressed when uploading.
     * @param decompress     {@code true} if the data should be decompressed when arriving at the destination.
     * @param originalName   the name of the source file.
     * @param appendToPrefix additional form fields written to the multi-part body before the file part.
     *
     * @return                               an {@code OutputStream} representing the remote resource from the
     *                                       specified offset.
     *
     * @throws                               ApiException.
     */
    public OutputStream openOutputStream(String path, long offset, boolean compress,
                                         boolean decompress, String originalName,
                                         Map<String, Object> appendToPrefix)
            throws ApiException {

        HttpExchange exchange = null;

        try {
            exchange = openConnection(strings[9],
                    String.format(strings[14], URLEncoder.encode(path, charsetName), String.valueOf(offset),
                            compress, decompress, URLEncoder.encode(originalName, charsetName)));
            exchange.connection.setReadTimeout(0);
            String boundary = Long.toHexString(LongGenerator.next());
            exchange.connection
                    .setRequestProperty(strings[31], strings[4] + boundary);
            exchange.connection.setChunkedStreamingMode(1024);
            OutputStream output = exchange.getOutputStream();
            PrintWriter writer = new PrintWriter(
                    new OutputStreamWriter(output, charsetName), true);
            writeFormFields(appendToPrefix, boundary, writer);
            writer.append(String.format(strings[6],
                    boundary, path.contains("") ? path.substring(path.lastIndexOf("") + 1)
                            : path))
                    .flush();
            return new ExchangeOutputStream(this, output, writer, boundary, exchange);
        } catch (Exception e) {
            StreamUtils.closeQuietly(exchange);
            throw ApiException.wrap(e);
        }

    }

    /**
     * Configures jackson object mapper with the serialization settings used by the API.
     */
    private void configureMapper() {
        objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Obtains an authentication token for subsequent REST calls and stores it so that it can be
     * applied to later connections.
     *
     * @throws ApiException.
     */
    private void fetchAuthToken() throws ApiException {

        try (HttpExchange exchange = openConnection(strings[34], strings[20])) {
            verifyResponse(exchange);
            captureAuthToken(exchange);
        } catch (Exception e) {
            throw ApiException.wrap(e);
        }

    }

    /**
     * Opens a HTTP connection to a given server endpoint.
     *
     * @param method the HTTP method to use.
     * @param path   the URI of the API endpoint needed.
     *
     * @return                  {@code HttpExchange} describing a HTTP connection to the endpoint
     *                          specified.
     *
     * @throws Exception.
     */
    private HttpExchange openConnection(String method, String path) throws Exception {

        HttpURLConnection connection = connector.connect(address.getHost(), address.getPort(),
                path, hostnameVerifier, sslSocketFactory);
        connection.setReadTimeout(((int) timeout.toMillis()));
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        applyDefaultHeaders(connection);
        applySessionCookie(connection);
        applyAuthToken(connection);
        connection.setRequestProperty(strings[23], strings[19]);

        return new HttpExchange(connection);

    }

    /**
     * Writes the supplied object as JSON to the supplied {@code HttpExchange}, then
     * reads the response and returns a deserialized {@code Object} of the type provided in the
     * {@code type} parameter.
     *
     * @param body     the object to write to the exchange.
     * @param exchange the HTTP exchange to which to write the specified {@code body}, and from
     *                 which to read the result.
     * @param type     the type of the object into which to parse the result.
     *
     * @return                  a {@code T} object.
     */
    private <T> T writeAndRead(Object body, HttpExchange exchange, Class<T> type)
            throws IOException {

        writeBody(objectMapper.writeValueAsBytes(body), exchange);
        verifyResponse(exchange);
        return objectMapper.readValue(exchange.getInputStream(), type);

    }

    /**
     * Writes the supplied object as JSON to the supplied {@code HttpExchange}.
     *
     * @param body     the object to write to the exchange.
     * @param exchange the HTTP exchange to which to write the specified {@code body}.
     */
    private void writeJson(Object body, HttpExchange exchange) throws IOException {

        writeBody(objectMapper.writeValueAsBytes(body), exchange);
        verifyResponse(exchange);

    }

    /**
     * Reads the response and returns a deserialized {@code Object} of the type provided in the
     * {@code type} parameter.
     *
     * @param exchange the HTTP exchange from which to read the result.
     * @param type     the type of the object into which to parse the result.
     *
     * @return                  a {@code T} object.
     */
    private <T> T readJson(HttpExchange exchange, Class<T> type) throws IOException {

        verifyResponse(exchange);
        return objectMapper.readValue(exchange.getInputStream(), type);

    }

    /**
     * Verify response and throw an exception if there was an error.
     *
     * @param exchange the HTTP exchange from which to read the result.
     */
    private void verifyResponse(HttpExchange exchange) throws IOException {
        throwOnErrorStatus(exchange);
    }

    /**
     * Write the supplied array of bytes to the supplied exchange.
     *
     * @param body     the array of bytes to write.
     * @param exchange the exchange to which to write the specified byte array.
     */
    private void writeBody(byte[] body, HttpExchange exchange) throws IOException {

        exchange.setFixedLength(body.length);
        OutputStream out = exchange.getOutputStream();
        try {
            out.write(body);
            out.flush();
        } finally {
            StreamUtils.closeQuietly(out);
        }

    }

    /**
     * Throws a CodedAdapterException if the exchange reports an error status.
     *
     * @param exchange the HTTP exchange containing the error to check.
     *
     * @throws                    CodedAdapterException.
     */
    private void throwOnErrorStatus(HttpExchange exchange) throws IOException {
        int status = exchange.getResponseCode();
        if (status > 299) {
            try {
                ErrorSummary error = objectMapper.readValue(exchange.getErrorStream(), ErrorSummary.class);
                throw new CodedAdapterException(error.code, error.message, error.details);
            } catch (CodedAdapterException e) {
                throw e;
            } catch (Exception e) {
                throw new CodedAdapterException(ErrorCode.INTERNAL_ERROR,
                        String.format(strings[37], status), "");
            }
        }
    }

    /**
     * Captures the session cookie from the supplied {@code HttpExchange} instance such that it can
     * be supplied on subsequent calls.
     *
     * @param exchange the HTTP exchange from which to obtain the session cookie.
     */
    private void captureSessionCookie(HttpExchange exchange) throws Exception {

        String raw = exchange.connection.getHeaderField(strings[7]);
        int start = raw.indexOf(strings[17]);
        sessionCookie = raw.substring(start, raw.indexOf(';', start));

    }

    /**
     * Applies a session cookie, if one has been captured, to specified HTTP connection such that
     * it is available for subsequent API calls.
     *
     * @param connection the HTTP connection to which the session cookie should be applied.
     */
    private void applySessionCookie(HttpURLConnection connection) {

        if (sessionCookie != null) {
            connection.setRequestProperty(strings[25], sessionCookie);
        }

    }

    /**
     * Captures the auth token from the supplied HTTP exchange for use on subsequent calls.
     *
     * @param exchange the HTTP exchange from which to obtain the token.
     */
    private void captureAuthToken(HttpExchange exchange) throws Exception {
        authToken = readBody(exchange);
    }

    /**
     * Applies the auth token, if one has been captured, to specified HTTP connection such that
     * it is available for subsequent API calls.
     *
     * @param connection the HTTP connection to which the auth token should be applied.
     */
    private void applyAuthToken(HttpURLConnection connection) {
        if (authToken != null) {
            connection.setRequestProperty(strings[16], authToken);
        }
    }

    /**
     * Writes default headers to specified HTTP connection.
     *
     * @param connection the HTTP connection to which the headers should be applied.
     */
    private void applyDefaultHeaders(HttpURLConnection connection) {
        connection.setRequestProperty(strings[8], strings[13]);
    }

    /**
     * Reads the response stream of an exchange and translates the payload to a {@code String}.
     *
     * @param exchange the HTTP exchange from which to read the result.
     *
     * @return                  a {@code String} object of the payload contained in the response stream.
     *
     * @throws                  IOException.
     */
    private String readBody(HttpExchange exchange) throws IOException {

        InputStream input = exchange.getInputStream();
        try {
            InputStreamReader reader = new InputStreamReader(input, charsetName);
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[1024];
            int charsRead;
            while ((charsRead = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, charsRead);
            }
            return builder.toString();
        } finally {
            StreamUtils.closeQuietly(input);
        }

    }

    /**
     * Wraps the specified stream in a {@code BufferedInputStream} instance with a buffer
     * size of {@code BUFFER_SIZE}.
     *
     * @param input the {@code InputStream} to wrap in a {@code BufferedInputStream}.
     *
     * @return                  the supplied {@code InputStream} wrapped in a {@code BufferedInputStream}.
     */
    private InputStream bufferInput(InputStream input) {
        return new BufferedInputStream(input, BUFFER_SIZE);
    }

    /**
     * Wraps the specified stream in a {@code BufferedOutputStream} instance.
     *
     * @param output the {@code OutputStream} to wrap in a {@code BufferedOutputStream}.
     *
     * @return                  the supplied {@code OutputStream} wrapped in a {@code BufferedOutputStream}.
     */
    private OutputStream bufferOutput(OutputStream output) {
        return new BufferedOutputStream(output, BUFFER_SIZE);
    }

    /**
     * Wraps the supplied {@code OutputStream} with an {@code OutputStream} that will decompress
     * (via the {@code ZipCompressionService.decompress} method) any incoming bytes if
     * the {@code decompress} flag is {@code true}.
     *
     * @param output     the outgoing {@code OutputStream} to wrap.
     * @param decompress the flag indicating whether or not to decompress the incoming bytes.
     *
     * @return                  the wrapped or the supplied {@code OutputStream}.
     *
     * @throws                  IOException.
     */
    private OutputStream decompressOutput(OutputStream output, boolean decompress)
            throws IOException {
        return decompress ? new ZipCompressionService().decompress(output) : output;
    }

    /**
     * Wraps the supplied {@code InputStream} with a {@code InputStream} that will compress
     * (via the {@code ZipCompressionService.compress} method) any incoming bytes if
     * the {@code compress} flag is {@code true}.
     *
     * @param input    the {@code InputStream} to wrap.
     * @param compress the flag indicating whether or not to compress the incoming bytes.
     *
     * @return                  the wrapped or the supplied {@code InputStream}.
     *
     * @throws                  IOException.
     */
    private InputStream compressInput(InputStream input, boolean compress) throws IOException {
        return compress ? new ZipCompressionService().compress(input) : input;
    }

    /**
     * Adds form fields, together with the auth token, to the multi-part body.
     *
     * @param fields   fields to add to the body.
     * @param boundary a unique boundary string to mark field / part delineation.
     * @param output   the output for writing raw property strings for each field.
     */
    private void writeFormFields(Map<String, Object> fields, String boundary, PrintWriter output)
            throws IOException {

        Map<String, Object> formFields = new HashMap<>(fields);
        formFields.put(strings[12], authToken);
        Iterator<Map.Entry<String, Object>> iterator = formFields.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> next = iterator.next();
            String key = next.getKey();
            Object value = next.getValue();
            output.append(String.format(strings[11], boundary, key, value));
        }
    }

    /**
     * Logs the supplied failure at warning level.
     */
    private void logFailure(Throwable e) {

        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[2], e);
        }

    }

    public static void setStringCache(String[] strings) {
        RestApiClient.stringCache = strings;
    }

    public static String[] getStringCache() {
        return RestApiClient.stringCache;
    }

    private static String[] stringCache;

    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[39];
        String[] cache = new String[5];
        int count = 0;
        setStringCache(cache);
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000b';
        int position = -1;
        outer: while (true) {
            int key = 124;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int state = -1;
            while (true) {
                int currentState = state;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int keyValue = key;
                boolean checkLength = charCount > 1;
                while (true) {
                    if (checkLength) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentState) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    charsetName = StandardCharsets.UTF_8.name();
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\r';
                                    position = -1;
                                    break;
                            }
                            key = 82;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            state = 0;
                            break;
                        }
                        checkLength = false;
                        continue;
                    }
                    int mixKey = keyValue;
                    char[] target = chars;
                    int at = index;
                    while (true) {
                        char original = target[at];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 63;
                                break;
                            case 1:
                                mask = 28;
                                break;
                            case 2:
                                mask = 37;
                                break;
                            case 3:
                                mask = 1;
                                break;
                            case 4:
                                mask = 92;
                                break;
                            case 5:
                                mask = 42;
                                break;
                            default:
                                mask = 67;
                                break;
                        }
                        target[at] = (char) (original ^ (mixKey ^ mask));
                        index++;
                        if (keyValue != 0) {
                            checkLength = true;
                            break;
                        }
                        mixKey = keyValue;
                        target = chars;
                        at = keyValue;
                    }
                }
            }
        }
    }

}
