package com.elrorio.inet;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.redwood.ErrorSummary;
import com.elrorio.inet.redwood.IntegrationVersion;
import com.elrorio.inet.redwood.ProcessStatus;
import com.elrorio.inet.redwood.ProcessSubmitData;
import com.elrorio.inet.redwood.ProcessSummary;
import com.elrorio.inet.redwood.ProcessSummaryResponse;
import com.elrorio.util.ActionAnnotation;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.UrlPathEncoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

@ActionAnnotation
public class RedwoodClient {

    private static final String CHARSET = StandardCharsets.UTF_8.name();

    // Encoded string constants, decoded when the class loads
    private static final String[] strings = new String[17];

    static {
        int count = decodeStrings("", 3, 9, 0);
        decodeStrings("", '\n', 119, count);
    }

    private final TransportAddress address;
    private final Time timeout;
    private final SSLSocketFactory sslSocketFactory;
    private final HostnameVerifier hostnameVerifier;
    private final String path;
    private final String clientKey;
    private final ObjectMapper mapper;

    public RedwoodClient(TransportAddress address, Time timeout, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier, String path, String clientKey) {
        Parameters.assertNotNull(address);
        this.address = address;
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        Parameters.assertNotNull(sslSocketFactory);
        this.sslSocketFactory = sslSocketFactory;
        Parameters.assertNotNull(hostnameVerifier);
        this.hostnameVerifier = hostnameVerifier;
        Parameters.assertNotNull(path);
        this.path = path;
        Parameters.assertNotNull(clientKey);
        this.clientKey = clientKey;

        this.mapper = new ObjectMapper();

        initMapper();
    }

    public TransportAddress remoteAddress() {
        return new TransportAddress(address);
    }

    public IntegrationVersion integrationVersion() throws OperationException {
        try (final ExchangeConnection connection = connectionFor(strings[16], strings[11])) {
            return exchange(connection, IntegrationVersion.class);
        } catch (final Exception e) {
            throw OperationException.wrap(e);
        }
    }

    public ProcessSummary[] processSummaries() throws OperationException {
        try (final ExchangeConnection connection = connectionFor(strings[4], strings[14])) {

            ProcessSummaryResponse response = exchange(connection, ProcessSummaryResponse.class);

            adjustObjectReferenceProperties(response);

            return response.results;

        } catch (final Exception e) {
            throw OperationException.wrap(e);
        }
    }

    public ProcessStatus submitProcess(final String type, final ProcessSubmitData data) throws OperationException {
        try (final ExchangeConnection connection = connectionFor(strings[9], String.format(strings[10], UrlPathEncoder.encode(type)))) {
            return exchange(data.asMap(), connection, ProcessStatus.class);
        } catch (final Exception e) {
            throw OperationException.wrap(e);
        }
    }

    public ProcessStatus statusOf(final String processId) throws OperationException {
        try (final ExchangeConnection connection = connectionFor(strings[4], String.format(strings[1], processId))) {
            return exchange(connection, ProcessStatus.class);
        } catch (final Exception e) {
            throw OperationException.wrap(e);
        }
    }

    public ProcessStatus interruptProcess(final String processId) throws OperationException {
        try (final ExchangeConnection connection = connectionFor(strings[0], String.format(strings[6], processId))) {
            return exchange(connection, ProcessStatus.class);
        } catch (final Exception e) {
            throw OperationException.wrap(e);
        }
    }

    private void initMapper() {
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        mapper.enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);
        mapper.enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES);
        mapper.setPropertyNamingStrategy(new PropertyNamingStrategies.UpperCamelCaseStrategy());
    }

    private ExchangeConnection connectionFor(final String method, final String uri) throws Exception {
        final HttpURLConnection connection = connect(uri);
        connection.setReadTimeout((int) timeout.toMillis());
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);

        initConnectionAuthentication(connection);
        initConnectionContentType(connection);

        return new ExchangeConnection(connection, null);
    }

    private HttpURLConnection connect(final String originalUri) throws IOException {
        final HttpsURLConnection connection = (HttpsURLConnection) new URL(strings[12], address.getHost(), address.getPort(), fullPathFor(originalUri)).openConnection();

        connection.setHostnameVerifier(hostnameVerifier);
        connection.setSSLSocketFactory(sslSocketFactory);

        return connection;
    }

    private String fullPathFor(final String originalUri) {
        final String fullPath = path.endsWith("") ? path.substring(0, path.length() - 1) : path;
        return fullPath + originalUri;
    }

    private void initConnectionAuthentication(final HttpURLConnection connection) {
        connection.setRequestProperty(strings[13], clientKey);
    }


    private void initConnectionContentType(final HttpURLConnection connection) {
        connection.setRequestProperty(strings[7], strings[3]);
    }

    private <T> T exchange(final Object request, final ExchangeConnection connection, final Class<T> responseCls) throws IOException {
        send(mapper.writeValueAsBytes(request), connection);
        assertRequestSucceeded(connection);
        return mapper.readValue(connection.inputStream(), responseCls);
    }

    @SuppressWarnings("unused")
    private void exchange(final Object request, final ExchangeConnection connection) throws IOException {
        send(mapper.writeValueAsBytes(request), connection);
        assertRequestSucceeded(connection);
    }

    private <T> T exchange(final ExchangeConnection connection, final Class<T> responseCls) throws IOException {
        assertRequestSucceeded(connection);
        return mapper.readValue(connection.inputStream(), responseCls);
    }

    @SuppressWarnings("unused")
    private void exchange(final ExchangeConnection connection) throws IOException {
        assertRequestSucceeded(connection);
    }

    private void send(final byte[] data, final ExchangeConnection connection) throws IOException {
        connection.setContentLength(data.length);
        OutputStream out = connection.outputStream();

        try {
            out.write(data);
            out.flush();
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    @SuppressWarnings("unused")
    private String readResponse(final ExchangeConnection connection) throws IOException {

        InputStream in = connection.inputStream();

        try {
            InputStreamReader reader = new InputStreamReader(in, CHARSET);

            int bytesRead;
            char[] buffer = new char[1024];
            StringBuilder builder = new StringBuilder();

            while ((bytesRead = reader.read(buffer)) != -1)
                builder.append(buffer, 0, bytesRead);

            return builder.toString();
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    private void assertRequestSucceeded(final ExchangeConnection connection) throws IOException {
        try {
            int responseCode = connection.responseCode();

            if (responseCode > 299) {
                try {
                    ErrorSummary summary = mapper.readValue(connection.errorStream(), ErrorSummary.class);

                    if (responseCode == 401) {
                        throw new InvalidCredentialsException();
                    } else {
                        throw new ServerException(summary.code, summary.message);
                    }
                } catch (final OperationException e) {
                    throw e;
                } catch (final Exception ignored) {
                    throw new ServerException(responseCode, "");
                }
            }
        } catch (final UnknownHostException | ConnectException e) {
            throw new ConnectionException(e);
        }
    }

    private void adjustObjectReferenceProperties(final ProcessSummaryResponse response) {
        Arrays.stream(response.results).forEach(s -> {
            if (StringUtils.isNotEmpty(s.partition) && s.partition.startsWith(strings[2])) {
                s.partition = s.partition.substring(strings[15].length()).trim();
            }

            if (StringUtils.isNotEmpty(s.defaultQueue) && s.defaultQueue.startsWith(strings[5])) {
                s.defaultQueue = s.defaultQueue.substring(strings[8].length()).trim();
            }
        });
    }

    // Splits a packed block into length-prefixed chunks and unmasks each one into the string table
    private static int decodeStrings(final String packed, final int firstLength, final int key, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= key ^ mask(i);
            }
            strings[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

    private static int mask(final int position) {
        switch (position % 7) {
            case 0:
                return 92;
            case 1:
                return 70;
            case 2:
                return 51;
            case 3:
                return 70;
            case 4:
                return 93;
            case 5:
                return 80;
            default:
                return 127;
        }
    }

    @ActionAnnotation
    public static class InvalidCredentialsException extends OperationException {

        public InvalidCredentialsException() {
        }
    }

    @ActionAnnotation
    public static class ServerException extends OperationException {

        private static final String messageFormat = decodeFormat("");

        public final int code;
        public final String description;

        public ServerException(int code, String description) {
            super(String.format(messageFormat, code, description));
            this.code = code;
            this.description = description;
        }

        private static String decodeFormat(final String packed) {
            char[] chars = packed.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= 31 ^ formatMask(i);
            }
            return new String(chars).intern();
        }

        private static int formatMask(final int position) {
            switch (position % 7) {
                case 0:
                    return 97;
                case 1:
                    return 100;
                case 2:
                    return 44;
                case 3:
                    return 16;
                case 4:
                    return 38;
                case 5:
                    return 107;
                default:
                    return 98;
            }
        }
    }

    @ActionAnnotation
    public static class ConnectionException extends OperationException {

        public ConnectionException(Throwable cause) {
            super(cause);
        }
    }

    @ActionAnnotation
    public static class OperationException extends IOException {

        public OperationException() {
        }

        public OperationException(final String message) {
            super(message);
        }

        public OperationException(final String message, final Throwable cause) {
            super(message, cause);
        }

        public OperationException(final Throwable cause) {
            super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        }

        public static OperationException wrap(final Throwable cause) {
            return cause instanceof OperationException ? (OperationException) cause : new OperationException(cause);
        }
    }
}
