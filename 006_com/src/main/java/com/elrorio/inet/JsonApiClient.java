package com.elrorio.inet;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringHelper;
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

public class JsonApiClient {

    private static final String defaultName;

    private final ApiConnection connection;
    private final ObjectMapper mapper;

    protected String token;

    public static JsonApiClient create(
            TransportAddress transportAddress, Time timeout, SSLSocketFactory sslSocketFactory, Logger messageLogger) {

        return new JsonApiClient(ApiConnection.create(
                new SocketConnector(new ConnectionDescriptor(transportAddress, timeout), SocketParameters.defaultParameters()),
                new SslSocketConnectionProtector(
                        sslSocketFactory,
                        null,
                        null,
                        ClientAuthenticationNecessity.NOT_REQUIRED,
                        true,
                        false,
                        null),
                messageLogger));
    }

    public JsonApiClient(ApiConnection connection) {
        Parameters.assertNotNull(connection);

        this.connection = connection;
        this.mapper = new ObjectMapper();

        configureMapper();
    }

    public String login(final String username, final String password, final String authentication, final Time ttl) throws ApiException {
        try (ApiConnection connection = this.connection.open()) {
            final LoginRequest request = new LoginRequest(
                    username,
                    password,
                    authentication,
                    RequestFormats.formatDuration(ttl));
            HttpResponse response = connection.send(
                    buildRequest(messages[13], request),
                    RequestOptions.DEFAULT);
            final LoginResponse login = readBody(response, LoginResponse.class);
            this.token = login.token;
        } catch (Exception e) {
            throw toApiException(e);
        }

        if (Parameters.getScratch() != null) {
            setScratch(new String[4]);
        }
        return token;
    }

    public SearchResponseEntry[] search(final String name, final String status, final String owner, final String triggerId, final Boolean enabled, final Integer top) throws ApiException {
        try (ApiConnection connection = this.connection.open()) {
            final String query = RequestFormats.buildQuery(name, status, owner, triggerId, enabled, top);
            final HttpResponse response = connection.fetch(buildRequest(String.format(messages[15], query), null), RequestOptions.DEFAULT);
            return readBody(response, SearchResponseEntry[].class);
        } catch (Exception e) {
            throw toApiException(e);
        }
    }

    public TriggerResponse trigger(
            final String id,
            final String instanceName,
            final String description,
            final Boolean enabled,
            final Boolean manualOnly,
            final Boolean skipIfRunning,
            final Boolean notifyOnFailure,
            final Boolean notifyOnSuccess,
            final Boolean dryRun,
            final Variable[] triggerVariables,
            final String dryRunName,
            final Long scheduledTime,
            final Variable[] instanceVariables
    ) throws ApiException {

        final String[] flags = getScratch();
        TriggerResponse result;
        try (ApiConnection connection = this.connection.open()) {
            final HttpResponse response = connection.send(
                    buildRequest(String.format(messages[20], id),
                        new TriggerRequest(
                                instanceName,
                                description,
                                enabled,
                                manualOnly,
                                skipIfRunning,
                                notifyOnFailure,
                                notifyOnSuccess,
                                dryRun,
                                triggerVariables,
                                dryRunName,
                                RequestFormats.formatDate(scheduledTime),
                                instanceVariables)),
                    RequestOptions.DEFAULT
            );
            result = readBody(response, TriggerResponse.class);
        } catch (Exception e) {
            throw toApiException(e);
        }

        if (flags != null) {
            Parameters.setScratch(new String[2]);
        }
        return result;
    }

    public InstanceResponse getInstance(int id) throws ApiException {
        try (ApiConnection connection = this.connection.open()) {
            final HttpResponse response = connection.fetch(buildRequest(String.format(messages[8], id), null), RequestOptions.DEFAULT);
            return readBody(response, InstanceResponse.class);
        } catch (Exception e) {
            throw toApiException(e);
        }
    }

    protected void configureMapper() {
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    protected HttpRequest buildRequest(String uri, Object body) throws Exception {
        final String[] flags = getScratch();
        String hostValue = connection.address().hostName();
        final HttpHeaders2 headers = createHeaders(hostValue);

        InputStream content = null;
        if (null != body) {
            final byte[] json_bytes = mapper.writeValueAsBytes(body);

            headers.add(messages[2], Integer.toString(json_bytes.length));
            headers.add(messages[1], messages[5]);

            content = new ByteArrayInputStream(json_bytes);
        }
        if (null == body || flags != null) {
            headers.add(messages[0], Integer.toString(0));
            content = new NullInputStream();
        }

        return new HttpRequest(messages[9], uri, headers, content, new HttpHeaders2());
    }

    protected HttpHeaders2 createHeaders(String hostName) {
        final HttpHeaders2 headerList =
                new HttpHeaders2()
                        .add(messages[7], hostName)
                        .add(messages[16], messages[10])
                        .add(messages[17], messages[12])
                        .add(messages[18], messages[19])
                        .add(messages[4], messages[6])
        ;

        if (StringHelper.isNotBlank(this.token))
            headerList.add(messages[3], this.token);

        return headerList;
    }

    protected <T> T readBody(HttpResponse response, Class<T> clazz) throws IOException {
        final Long contentLength = (Long) HttpHeader.CONTENT_LENGTH.of(response.headers);

        if (null == contentLength || 0 < contentLength)
            // deserialize to provided type
            return mapper.readValue(response.body, clazz);
        else
            // empty response
            return null;
    }

    protected ApiException toApiException(Exception e) throws ApiException {
        try {
            throw e;
        } catch (WrappedException err) {
            throw toErrorException(err.response);
        } catch (Exception err) {
            throw ApiException.wrap(err);
        }
    }

    protected ApiErrorException toErrorException(HttpResponse response) throws ApiErrorException {
        try {
            ErrorResponse errorResponse = readBody(response, ErrorResponse.class);
            throw new ApiErrorException(errorResponse.errorCode, errorResponse.message);
        } catch (ApiErrorException err) {
            throw err;
        } catch (Exception err) {
            throw new ApiErrorException(Integer.toString(response.statusCode), String.format(messages[14], response.statusCode));
        }
    }

    private static String[] scratch;
    public static void setScratch(String[] scratch) { JsonApiClient.scratch = scratch; }
    public static String[] getScratch() { return JsonApiClient.scratch; }
    private static final String[] messages;

    // Decodes the string table: each chunk is prefixed by its length, except the first of each block
    static {
        final String[] decoded = new String[21];
        int count = 0;
        setScratch(null);
        final int[] mask = {103, 121, 84, 13, 12, 77, 26};
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = 14;
        int key = 66;
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            position++;
            final char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = 8;
            key = 83;
            position = -1;
        }
        messages = decoded;
        defaultName = messages[11];
    }
}
