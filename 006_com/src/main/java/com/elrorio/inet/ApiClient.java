package com.elrorio.inet;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.util.Parameters;
import com.elrorio.util.TextUtil;
import com.elrorio.util.Time;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.NullInputStream;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SocketParameters;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocketFactory;

public class ApiClient {

    private static final String apiVersion;

    private final HttpConnection3 connection;

    private final ObjectMapper mapper;

    protected String authToken;

    public static ApiClient connect(TransportAddress address, Time timeout, SSLSocketFactory sslSocketFactory, Logger logger) {
        SocketConnector connector = new SocketConnector(new ConnectionDescriptor(address, timeout), SocketParameters.defaultParameters());
        SslSocketConnectionProtector connectionProtector = new SslSocketConnectionProtector(sslSocketFactory, null, null,
                ClientAuthenticationNecessity.NOT_REQUIRED, true, false, null);
        HttpConnection3 connection = HttpConnection3.create(connector, connectionProtector, logger);
        return new ApiClient(connection);
    }

    public ApiClient(HttpConnection3 connection) {
        Parameters.assertNotNull(connection);
        this.connection = connection;
        this.mapper = new ObjectMapper();
        configureMapper();
    }

    public String login(String username, String password, String accessKey, Time timeout) throws ApiException {
        String token;
        try (HttpConnection3 c = connection.open()) {
            HttpRequest loginRequest = buildRequest(STRINGS[4], new LoginRequest(username, password, accessKey, RequestFormatter.formatDuration(timeout)));
            LoginResponse response = readResponse(c.send(loginRequest, ResponseCheck.DEFAULT), LoginResponse.class);
            authToken = response.token;
            token = authToken;
        } catch (Exception e) {
            throw wrapException(e);
        }
        if (Parameters.getFlags() != null) {
            setEnvironment("");
        }
        return token;
    }

    public SearchResponseEntry[] searchEntries(String name, String type, String user, String entryInfo, Boolean includeDisabled, Integer maxHits) throws ApiException {
        try (HttpConnection3 c = connection.open()) {
            String path = String.format(STRINGS[7], RequestFormatter.buildQuery(name, type, user, entryInfo, includeDisabled, maxHits));
            HttpRequest request = buildRequest(path, null);
            return readResponse(c.fetch(request, ResponseCheck.DEFAULT), SearchResponseEntry[].class);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    public TriggerResponse sendTrigger(String entryId, String triggerSource, String parameters, Boolean disable, Boolean start, Boolean restart, Boolean reset, Boolean expression, Boolean sendEmail, Variable[] extractPatterns, String description, Long delayStart, Variable[] outputVariables) throws ApiException {
        String currentEnvironment = getEnvironment();
        TriggerResponse response;
        try (HttpConnection3 c = connection.open()) {
            String formattedDelayStart = RequestFormatter.formatDate(delayStart);
            String path = String.format(STRINGS[15], entryId);
            HttpRequest request = buildRequest(path, new TriggerRequest(triggerSource, parameters, disable, start, restart, reset, expression, sendEmail, extractPatterns, description, formattedDelayStart, outputVariables));
            response = readResponse(c.send(request, ResponseCheck.DEFAULT), TriggerResponse.class);
        } catch (Exception e) {
            throw wrapException(e);
        }
        if (currentEnvironment == null) {
            Parameters.setFlags(new int[4]);
        }
        return response;
    }

    public InstanceResponse getInstance(int instanceId) throws ApiException {
        try (HttpConnection3 c = connection.open()) {
            String path = String.format(STRINGS[2], instanceId);
            HttpRequest request = buildRequest(path, null);
            return readResponse(c.fetch(request, ResponseCheck.DEFAULT), InstanceResponse.class);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    protected void configureMapper() {
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    protected HttpRequest buildRequest(String path, Object body) throws Exception {
        String currentEnvironment = getEnvironment();
        InputStream requestBody;
        HttpHeaders2 headers = createHeaders(connection.transportAddress().hostName());

        // Without an environment value the body is replaced by an empty stream.
        bodySet:
        {
            if (body != null) {
                byte[] bodyBytes = mapper.writeValueAsBytes(body);
                headers.add(STRINGS[1], Integer.toString(bodyBytes.length));
                headers.add(STRINGS[19], STRINGS[6]);
                requestBody = new ByteArrayInputStream(bodyBytes);
                if (currentEnvironment != null) {
                    break bodySet;
                }
            }
            headers.add(STRINGS[11], Integer.toString(0));
            requestBody = new NullInputStream();
        }

        return new HttpRequest(STRINGS[20], path, headers, requestBody, new HttpHeaders2());
    }

    protected HttpHeaders2 createHeaders(String hostName) {
        HttpHeaders2 httpHeaders2 = new HttpHeaders2();
        HttpHeaders2 headers = httpHeaders2
                .add(STRINGS[12], hostName)
                .add(STRINGS[9], STRINGS[5])
                .add(STRINGS[18], STRINGS[0])
                .add(STRINGS[10], STRINGS[13])
                .add(STRINGS[16], STRINGS[3]);

        if (TextUtil.isNotBlank(authToken)) {
            headers.add(STRINGS[14], authToken);
        }

        return headers;
    }

    protected <T> T readResponse(HttpResponse response, Class<T> valueType) throws IOException {
        Long length = (Long) HeaderField.CONTENT_LENGTH.of(response.headers);
        if (length != null && length <= 0L) {
            return null;
        }
        return mapper.readValue(response.body, valueType);
    }

    protected ApiException wrapException(Exception exception) throws ApiException {
        try {
            throw exception;
        } catch (WrappedException e) {
            throw wrapException(e.exception);
        } catch (Exception e) {
            throw ApiException.wrap(e);
        }
    }

    protected ApiErrorException parseError(HttpResponse response) throws ApiErrorException {
        try {
            ErrorResponse jsonError = readResponse(response, ErrorResponse.class);
            throw new ApiErrorException(jsonError.errorCode, jsonError.message);
        } catch (ApiErrorException e) {
            throw e;
        } catch (Exception e) {
            throw new ApiErrorException(Integer.toString(response.statusCode), String.format(STRINGS[17], response.statusCode));
        }
    }

    public static void setEnvironment(String environment) {
        ApiClient.environment = environment;
    }

    public static String getEnvironment() {
        return environment;
    }

    private static String environment;

    static {
        String[] strings = new String[21];
        setEnvironment("");
        int stringIndex = decode(strings, 0, "", 8, 127);
        decode(strings, stringIndex, "", 12, 126);
        STRINGS = strings;
        apiVersion = strings[8];
    }

    // Splits the packed text into length-prefixed chunks and unmasks each one.
    private static int decode(String[] strings, int arrayIndex, String packed, int firstLength, int key) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] charArray = packed.substring(position, position + length).toCharArray();
            for (int index = 0; index < charArray.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 9;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                charArray[index] ^= key ^ mask;
            }
            strings[arrayIndex++] = new String(charArray).intern();
            position += length;
            if (position >= packed.length()) {
                return arrayIndex;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static final String[] STRINGS;

    private static Throwable unwrap(Throwable e) {
        return e;
    }

}
