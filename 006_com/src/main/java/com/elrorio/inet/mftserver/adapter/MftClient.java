package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.PathInfo;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Commands;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Stopwatch;
import com.elrorio.util.Time;
import com.elrorio.util.io.BufferedInputStream;
import com.elrorio.util.io.BufferedOutputStream;
import com.elrorio.util.io.ZipCompressionService;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class MftClient implements AutoCloseable {

    private static final String CHARSET;

    private static final int BUFFER_SIZE = 262144;

    private static final String[] STRINGS;

    static {
        final String[] decoded = new String[39];
        int count = 0;
        // Two packed blocks of length-prefixed entries, each XOR-encoded with its own key
        final String[] blocks = {"", ""};
        final char[] firstLengths = {'\n', '\u0004'};
        final int[] keys = {104, 103};
        for (int block = 0; block < blocks.length; block++) {
            final String packed = blocks[block];
            final int packedLength = packed.length();
            final int key = keys[block];
            char chunkLength = firstLengths[block];
            int position = -1;
            while (true) {
                final String chunk = packed.substring(++position, position + chunkLength);
                final char[] chars = chunk.toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    final int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 38;
                            break;
                        case 1:
                            mask = 90;
                            break;
                        case 2:
                            mask = 2;
                            break;
                        case 3:
                            mask = 21;
                            break;
                        case 4:
                            mask = 15;
                            break;
                        case 5:
                            mask = 116;
                            break;
                        default:
                            mask = 107;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                }
                decoded[count++] = new String(chars).intern();
                if ((position += chunkLength) >= packedLength) {
                    break;
                }
                chunkLength = packed.charAt(position);
            }
        }
        STRINGS = decoded;
        CHARSET = StandardCharsets.UTF_8.name();
    }

    private final HttpConnection connector;

    private final TransportAddress address;

    private final Time timeout;

    private final SSLSocketFactory socketFactory;

    private final HostnameVerifier hostnameVerifier;

    private final Proxy proxy;

    private final Logger logger;

    private final ObjectMapper mapper;

    private String sessionCookie;

    private String token;

    public MftClient(final HttpConnection client, final TransportAddress address,
                     final Time duration, final SSLSocketFactory socketFactory,
                     final HostnameVerifier hostnameVerifier, final Proxy proxy,
                     final Logger logger) {
        super();
        Parameters.assertNotNull(client);
        this.connector = client;
        Parameters.assertNotNull(address);
        this.address = address;
        Parameters.assertNotNull(duration);
        this.timeout = duration;
        this.socketFactory = socketFactory;
        this.hostnameVerifier = hostnameVerifier;
        this.proxy = proxy;
        Parameters.assertNotNull(logger);
        this.logger = logger;
        this.mapper = new ObjectMapper();
        this.configureMapper();
    }

    @Override
    public void close() {
        try {
            this.reset();
        } catch (Exception ignored) {

        }
    }

    public void login(final AuthenticationCredentials credentials) throws ApiException {
        this.fetchToken();
        try (HttpExchange loginHttpExchange = this.connect(STRINGS[34], STRINGS[8])) {
            this.send(credentials, loginHttpExchange);
            this.captureCookie(loginHttpExchange);
            this.fetchToken();
        } catch (Exception e2) {
            throw ApiException.wrap(e2);
        }
    }

    public void changePassword(final String changeAccountPasswordPayload) throws ApiException {
        this.fetchToken();
        try (HttpExchange changePasswordExchange = this.connect(STRINGS[37], STRINGS[26])) {
            this.send(changeAccountPasswordPayload, changePasswordExchange);
            this.captureCookie(changePasswordExchange);
            this.fetchToken();
        } catch (Exception e3) {
            throw ApiException.wrap(e3);
        }
    }

    public void reset() throws ApiException {
        try (HttpExchange logoutHttpExchange = this.connect(STRINGS[34], STRINGS[22])) {
            this.sessionCookie = null;
            this.check(logoutHttpExchange);
        } catch (Exception e) {
            throw ApiException.wrap(e);
        }
    }

    public PathInfo getPathSummary(final String path) throws ApiException {
        try (HttpExchange response = this.connect(STRINGS[27],
                String.format(STRINGS[21], URLEncoder.encode(path, MftClient.CHARSET)))) {
            return this.readBody(response, PathInfo.class);
        } catch (Exception e) {
            throw ApiException.wrap(e);
        }
    }

    public byte[] getHash(final String path, final HashType hashType) throws ApiException {
        try (HttpExchange response = this.connect(STRINGS[27],
                String.format(STRINGS[35], URLEncoder.encode(path, MftClient.CHARSET), hashType.name()))) {
            this.check(response);
            return Commands.toBytes(this.readString(response), "");
        } catch (Exception e2) {
            throw ApiException.wrap(e2);
        }
    }

    public byte[] getHash(final String path, final HashType hashType, final long timeout) throws ApiException {
        try (HttpExchange response = this.connect(STRINGS[27],
                String.format(STRINGS[33], URLEncoder.encode(path, MftClient.CHARSET), hashType.name(), timeout))) {
            this.check(response);
            return Commands.toBytes(this.readString(response), "");
        } catch (Exception e3) {
            throw ApiException.wrap(e3);
        }
    }

    public byte[] getHash(final String path, final long offset, final long length,
                          final HashType hashType) throws ApiException {
        try (HttpExchange response = this.connect(STRINGS[27],
                String.format(STRINGS[16], URLEncoder.encode(path, MftClient.CHARSET), hashType.name(), offset, length))) {
            this.check(response);
            return Commands.toBytes(this.readString(response), "");
        } catch (Exception e3) {
            throw ApiException.wrap(e3);
        }
    }

    public void remove(final String path, final long timeout) throws ApiException {
        try (HttpExchange response = this.connect(STRINGS[34],
                String.format(STRINGS[23], URLEncoder.encode(path, MftClient.CHARSET), timeout))) {
            this.check(response);
        } catch (Exception e2) {
            throw ApiException.wrap(e2);
        }
    }

    public void refresh(final String productVersion) throws ApiException {
        try (HttpExchange response = this.connect(STRINGS[1],
                String.format(STRINGS[2], URLEncoder.encode(productVersion, MftClient.CHARSET)))) {
            this.check(response);
        } catch (Exception e2) {
            throw ApiException.wrap(e2);
        }
    }

    public String fetch(final String path, final String zipArchiveFileName) throws ApiException {
        try (HttpExchange response = this.connect(STRINGS[1],
                String.format(STRINGS[28], URLEncoder.encode(path, MftClient.CHARSET), URLEncoder.encode(zipArchiveFileName, MftClient.CHARSET)))) {
            this.check(response);
            return this.readString(response);
        } catch (Exception e3) {
            throw ApiException.wrap(e3);
        }
    }

    public List<PathInfo> listPaths(final String aliasId) throws ApiException {
        try (HttpExchange response = this.connect(STRINGS[24],
                String.format(STRINGS[14], URLEncoder.encode(aliasId, MftClient.CHARSET)))) {
            return CollectionUtil.toList(this.readBody(response,
                    PathInfo[].class));
        } catch (Exception e2) {
            throw ApiException.wrap(e2);
        }
    }

    public void rename(final String fromPath, final String toPath) throws ApiException {
        try (HttpExchange response = this.connect(STRINGS[34],
                String.format(STRINGS[38], URLEncoder.encode(fromPath, MftClient.CHARSET), URLEncoder.encode(toPath, MftClient.CHARSET)))) {
            this.check(response);
        } catch (Exception e3) {
            throw ApiException.wrap(e3);
        }
    }

    public void setEnabled(final String path, final boolean flag) throws ApiException {
        try (HttpExchange response = this.connect(STRINGS[25],
                String.format(STRINGS[17], URLEncoder.encode(path, MftClient.CHARSET), flag))) {
            this.check(response);
        } catch (Exception e3) {
            throw ApiException.wrap(e3);
        }
    }

    public InputStream openStream(final String path, final long offset, final boolean flag) throws ApiException {
        HttpExchange download = null;
        try {
            download = this.connect(STRINGS[27],
                    String.format(STRINGS[19], URLEncoder.encode(path, MftClient.CHARSET), String.valueOf(offset), flag));
            this.check(download);
            return new ResponseInputStream(this, download.getInputStream(), download);
        } catch (Exception e) {
            StreamUtils.closeQuietly(download);
            throw ApiException.wrap(e);
        }
    }

    public InputStream openStream(final String path, final long offset, final long length, final boolean preserveArchiveFormat) throws ApiException {
        HttpExchange httpExchange = null;
        try {
            httpExchange = this.connect(STRINGS[27],
                    String.format(STRINGS[11], URLEncoder.encode(path, MftClient.CHARSET), String.valueOf(offset),
                            String.valueOf(length), preserveArchiveFormat));
            this.check(httpExchange);
            final HttpExchange response = httpExchange;
            final InputStream inputStream = new ResponseInputStream(this, response.getInputStream(), response);
            return inputStream;
        } catch (Exception ex) {
            StreamUtils.closeQuietly(httpExchange);
            throw ApiException.wrap(ex);
        }
    }

    public OutputStream openUpload(final String path, final long fileSize, final boolean append,
                                   final boolean createDirectories, final String checksumAlgorithm,
                                   final Map<String, Object> values) throws ApiException {
        HttpExchange upload = null;
        try {
            upload = this.connect(STRINGS[10],
                    String.format(STRINGS[36], URLEncoder.encode(path, MftClient.CHARSET), String.valueOf(fileSize), append,
                            createDirectories, URLEncoder.encode(checksumAlgorithm, MftClient.CHARSET)));
            upload.connection.setReadTimeout(0);
            final long l = Stopwatch.currentTime();
            final String boundary = Long.toHexString(l);
            upload.connection.setRequestProperty(STRINGS[30], STRINGS[31] + boundary);
            upload.connection.setChunkedStreamingMode(1024);
            final OutputStream uploadStream = upload.getOutputStream();
            final PrintWriter writer = new PrintWriter(
                    new OutputStreamWriter(uploadStream, MftClient.CHARSET), true);
            this.writeFields(values, boundary, writer);
            writer.append(String.format(STRINGS[12], boundary,
                    path.contains("") ? path.substring(path.lastIndexOf("") + 1) : path)).flush();
            return new MultipartOutputStream(this, uploadStream, writer, boundary, upload);
        } catch (Exception e2) {
            StreamUtils.closeQuietly(upload);
            throw ApiException.wrap(e2);
        }
    }

    private void configureMapper() {
        this.mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        this.mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    private void fetchToken() throws ApiException {
        try (HttpExchange httpExchange = this.connect(STRINGS[27], STRINGS[29])) {
            this.check(httpExchange);
            this.captureToken(httpExchange);
        } catch (Exception e) {
            throw ApiException.wrap(e);
        }
    }

    private HttpExchange connect(final String method, final String uri) throws Exception {
        final HttpURLConnection connection = this.connector.connect(this.address.getHost(), this.address.getPort(), uri,
                this.hostnameVerifier, this.socketFactory, this.proxy);
        connection.setReadTimeout((int) this.timeout.toMillis());
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        this.applyCookie(connection);
        this.applyToken(connection);
        connection.setRequestProperty(STRINGS[6], STRINGS[20]);
        return new HttpExchange(connection);
    }

    private <T> T sendAndRead(final Object body, final HttpExchange response, final Class<T> responseType) throws IOException {
        response.setContentType(STRINGS[4]);
        this.writeBody(this.mapper.writeValueAsBytes(body), response);
        this.checkResponse(response);
        return (T) this.mapper.readValue(response.getInputStream(), responseType);
    }

    private void send(final Object body, final HttpExchange response) throws IOException {
        response.setContentType(STRINGS[9]);
        this.writeBody(this.mapper.writeValueAsBytes(body), response);
        this.checkResponse(response);
    }

    private <T> T readBody(final HttpExchange response, final Class<T> responseType) throws IOException {
        this.checkResponse(response);
        return (T) this.mapper.readValue(response.getInputStream(), responseType);
    }

    private void check(final HttpExchange response) throws IOException {
        this.checkResponse(response);
    }

    private void writeBody(final byte[] content, final HttpExchange response) throws IOException {
        response.setContentLength(content.length);
        final OutputStream outputStream = response.getOutputStream();
        try {
            outputStream.write(content);
            outputStream.flush();
        } finally {
            StreamUtils.closeQuietly(outputStream);
        }
    }

    private void checkResponse(final HttpExchange response) throws IOException {
        int n = response.getResponseCode();
        if (n <= 299) {
            return;
        }
        try {
            final ErrorSummary summary = this.mapper.readValue(
                    response.getErrorStream(), ErrorSummary.class);
            throw new ServerErrorException(summary.code, summary.message, summary.details);
        } catch (ServerErrorException e) {
            throw e;
        } catch (Exception e2) {
            throw new ServerErrorException(ErrorCode.INTERNAL_ERROR, String.format(STRINGS[3], n), "");
        }
    }

    private void captureCookie(final HttpExchange response) throws Exception {
        final String cookie = response.connection.getHeaderField(STRINGS[0]);
        final int start = cookie.indexOf(STRINGS[15]);
        final int end = cookie.indexOf(';', start);
        this.sessionCookie = cookie.substring(start, end);
    }

    private void applyCookie(final HttpURLConnection connection) {
        if (this.sessionCookie != null) {
            connection.setRequestProperty(STRINGS[7], this.sessionCookie);
        }
    }

    private void captureToken(final HttpExchange response) throws Exception {
        this.token = this.readString(response);
    }

    private void applyToken(final HttpURLConnection connection) {
        if (this.token != null) {
            connection.setRequestProperty(STRINGS[5], this.token);
        }
    }

    private String readString(final HttpExchange response) throws IOException {
        final InputStream inputStream = response.getInputStream();
        try {
            final InputStreamReader reader = new InputStreamReader(inputStream, MftClient.CHARSET);
            final StringBuilder builder = new StringBuilder();
            final char[] buffer = new char[1024];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, len);
            }
            return builder.toString();
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

    private InputStream buffer(final InputStream inputStream) {
        return new BufferedInputStream(inputStream, MftClient.BUFFER_SIZE);
    }

    private OutputStream buffer(final OutputStream outputStream) {
        return new BufferedOutputStream(outputStream, MftClient.BUFFER_SIZE);
    }

    private OutputStream maybeDecompress(final OutputStream outputStream,
                                         final boolean preserveArchiveFormat) throws IOException {
        return preserveArchiveFormat ? new ZipCompressionService().decompress(outputStream) : outputStream;
    }

    private InputStream maybeCompress(final InputStream inputStream,
                                      final boolean preserveArchiveFormat) throws IOException {
        return preserveArchiveFormat ? new ZipCompressionService().compress(inputStream) : inputStream;
    }

    private void writeFields(final Map<String, Object> values, final String boundary, final PrintWriter writer) throws IOException {
        final Map<String, Object> fields = new HashMap<String, Object>(values);
        fields.put(STRINGS[18], this.token);
        for (final Map.Entry<String, Object> next : fields.entrySet()) {
            writer.append(String.format(STRINGS[32], boundary, next.getKey(), next.getValue()));
        }
    }

    private void logFailure(final Throwable t) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, STRINGS[13], t);
        }
    }
}
