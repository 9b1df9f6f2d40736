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
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamCloser;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

@ComponentAnnotation
public class RedwoodClient {

    private final TransportAddress address;
    private final Time timeout;
    private final SSLSocketFactory sslSocketFactory;
    private final HostnameVerifier hostnameVerifier;
    private final String path;
    private final String clientKey;
    private final Logger logger;
    private final ObjectMapper mapper;

    public RedwoodClient(TransportAddress address, Time timeout, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier, String path, String clientKey, Logger logger) {
        Parameters.assertNotNull(address);
        this.address = address;
        String[] cache = getStringCache();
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
        Parameters.assertNotNull(logger);
        this.logger = logger;
        mapper = new ObjectMapper();
        initMapper();
        if (cache != null) {
            Parameters.setStringCache(new String[4]);
        }
    }

    public TransportAddress remoteAddress() {
        return new TransportAddress(address);
    }

    public IntegrationVersion integrationVersion() throws OperationException {
        try (RedwoodConnection connection = connectionFor(lookupStrings[12], lookupStrings[4])) {
            return exchange(connection, IntegrationVersion.class);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    public ProcessSummary[] processSummaries() throws OperationException {
        try (RedwoodConnection connection = connectionFor(lookupStrings[12], lookupStrings[17])) {
            ProcessSummaryResponse response = exchange(connection, ProcessSummaryResponse.class);
            adjustObjectReferenceProperties(response);
            return response.results;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }


    public ProcessStatus submitProcess(String processId, ProcessSubmitData data) throws OperationException {
        try (RedwoodConnection connection = connectionFor(lookupStrings[16], String.format(lookupStrings[15], URLEncoder.encode(processId, StandardCharsets.UTF_8.name())))) {
            return exchange(data.asMap(),connection, ProcessStatus.class);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    public ProcessStatus statusOf(String executionId) throws OperationException {
        try (RedwoodConnection connection = connectionFor(lookupStrings[14], String.format(lookupStrings[3], executionId))) {
            return exchange(connection, ProcessStatus.class);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    public ProcessStatus interruptProcess(String executionId) throws OperationException {
        try (RedwoodConnection connection = connectionFor(lookupStrings[11], String.format(lookupStrings[9], executionId))) {
            return exchange(connection, ProcessStatus.class);
        } catch (Exception e) {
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

    private RedwoodConnection connectionFor(String method, String path) throws Exception {
        HttpURLConnection connection = connect(path);
        connection.setReadTimeout((int) timeout.toMillis());
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        initConnectionAuthentication(connection);
        initConnectionContentType(connection);
        return new RedwoodConnection(connection, null);
    }

    private HttpURLConnection connect(String path) throws IOException {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(lookupStrings[0], address.getHost(), address.getPort(), fullPathFor(path)).openConnection();
        connection.setHostnameVerifier(hostnameVerifier);
        connection.setSSLSocketFactory(sslSocketFactory);
        return connection;
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, lookupStrings[2], e);
    }

    private String fullPathFor(String path) {
        return (this.path.endsWith("") ? this.path.substring(0, this.path.length() - 1) : this.path) + path;
    }

    private void initConnectionAuthentication(HttpURLConnection connection) {
        connection.setRequestProperty(lookupStrings[10], clientKey);
    }

    private void initConnectionContentType(HttpURLConnection connection) {
        connection.setRequestProperty(lookupStrings[5], lookupStrings[7]);
    }

    private <T> T exchange(Object requestData, RedwoodConnection connection, Class<T> responseType) throws IOException {
        send(mapper.writeValueAsBytes(requestData), connection);
        assertRequestSucceeded(connection);
        return mapper.readValue(connection.inputStream(), responseType);
    }

    private void exchange(Object requestData, RedwoodConnection connection) throws IOException {
        send(mapper.writeValueAsBytes(requestData), connection);
        assertRequestSucceeded(connection);
    }

    private <T> T exchange(RedwoodConnection connection, Class<T> responseType) throws IOException {
        assertRequestSucceeded(connection);
        return mapper.readValue(connection.inputStream(), responseType);
    }

    private void exchange(RedwoodConnection connection) throws IOException {
        assertRequestSucceeded(connection);
    }

    private void send(byte[] data, RedwoodConnection connection) throws IOException {
        connection.setContentLength(data.length);
        OutputStream output = connection.outputStream();
        try {
            output.write(data);
            output.flush();
        } finally {
            StreamCloser.close(output);
        }
    }

    private String readResponse(RedwoodConnection connection) throws IOException {
        InputStream stream = connection.inputStream();
        try {
            InputStreamReader reader = new InputStreamReader(stream, CHARSET);
            StringBuilder buffer = new StringBuilder();
            char[] readingBuffer = new char[1024];
            int read;
            while ((read = reader.read(readingBuffer)) != -1) buffer.append(readingBuffer, 0, read);
            return buffer.toString();
        } finally {
            StreamCloser.close(stream);
        }
    }

    private void assertRequestSucceeded(RedwoodConnection connection) throws IOException {
        try {
            int code = connection.responseCode();
            if (code <= 299) return;
            try {
                ErrorSummary error = mapper.readValue(connection.errorStream(), ErrorSummary.class);
                if (code == 401) throw new InvalidCredentialsException();
                else throw new ServerException(error.code, error.message);
            } catch (OperationException e) {
                throw e;
            } catch (Exception e) {
                throw new ServerException(code, "");
            }
        } catch (UnknownHostException | ConnectException e) {
            throw new ConnectionException(e);
        }
    }

    private void adjustObjectReferenceProperties(ProcessSummaryResponse response) {
        Arrays.stream(response.results).forEach(result -> {
            if (StringUtils.isNotEmpty(result.partition) && result.partition.startsWith(lookupStrings[13]))
                result.partition = result.partition.substring(lookupStrings[1].length()).trim();
            if (StringUtils.isNotEmpty(result.defaultQueue) && result.defaultQueue.startsWith(lookupStrings[8]))
                result.defaultQueue = result.defaultQueue.substring(lookupStrings[6].length()).trim();
        });
    }

    @ComponentAnnotation
    public static class OperationException extends IOException {
        public OperationException() {}

        public OperationException(String message) {
            super(message);
        }

        public OperationException(String message, Throwable cause) {
            super(message, cause);
        }

        public OperationException(Throwable cause) {
            super(cause.getMessage() == null ? cause.toString() : cause.getMessage(), cause);
        }

        public static OperationException wrap(Throwable throwable) {
            return throwable instanceof OperationException ? (OperationException) throwable : new OperationException(throwable);
        }
    }

    @ComponentAnnotation
    public static class ConnectionException extends OperationException {
        public ConnectionException(Throwable cause) {
            super(cause);
        }
    }

    @ComponentAnnotation
    public static class InvalidCredentialsException extends OperationException {}

    @ComponentAnnotation
    public static class ServerException extends OperationException {

        private static final String messageTemplate;

        // decodes the message format: each character is XORed with a seed and a key cycling every seven positions
        static {
            char[] chars = "".toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 7;
                        break;
                    case 1:
                        key = 87;
                        break;
                    case 2:
                        key = 47;
                        break;
                    case 3:
                        key = 6;
                        break;
                    case 4:
                        key = 58;
                        break;
                    case 5:
                        key = 1;
                        break;
                    default:
                        key = 26;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (21 ^ key));
                index++;
            } while (index < chars.length);
            messageTemplate = new String(chars).intern();
        }

        public final int code;
        public final String description;

        public ServerException(int code, String description) {
            super(String.format(messageTemplate, code, description));
            this.code = code;
            this.description = description;
            if (Parameters.getStringCache() == null) {
                RedwoodClient.setStringCache(new String[1]);
            }
        }

    }

    private static final String CHARSET;
    private static String[] stringCache;
    public static void setStringCache(String[] cache) { stringCache = cache; }
    public static String[] getStringCache() { return stringCache; }
    private static final String[] lookupStrings;

    // decodes the lookup strings from two blocks of length-prefixed chunks
    static {
        String[] strings = new String[18];
        int count = 0;
        String encoded = "";
        int length = "".length();
        setStringCache(null);
        int chunkLength = 5;
        int index = -1;
        int seed = 79;
        boolean lastBlock = false;
        while (true) {
            index++;
            strings[count++] = decodeChunk(encoded.substring(index, index + chunkLength), seed);
            index += chunkLength;
            if (index < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            encoded = "";
            length = "".length();
            chunkLength = 4;
            index = -1;
            seed = 124;
        }
        lookupStrings = strings;
        CHARSET = StandardCharsets.UTF_8.name();
    }

    // XORs each character with the seed and a key cycling every seven positions
    private static String decodeChunk(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 17;
                    break;
                case 4:
                    key = 48;
                    break;
                case 5:
                    key = 95;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
