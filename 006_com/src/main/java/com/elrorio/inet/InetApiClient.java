package com.elrorio.inet;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.i.Account;
import com.elrorio.inet.i.AccountsResponse;
import com.elrorio.inet.i.GetPasswordValueRequest;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringHelper;
import com.elrorio.util.Time;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.NullInputStream;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.UrlPathEncoder;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SocketParameters;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocketFactory;

public class InetApiClient {

    private static final String CONSTANT;
    
    private final ApiConnection connection;
    private final ObjectMapper mapper;
    private String token;
    private static Parameters[] parameters;
    private static final String[] STRINGS;

    // Decodes the string table from its encoded chunks.
    static {
        String[] decoded = new String[25];
        Parameters[] initialParameters = new Parameters[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\n';
        setParameters(initialParameters);
        int position = -1;
        int key = 39;
        boolean lastTable = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 52;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastTable) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\b';
            position = -1;
            key = 48;
            lastTable = true;
        }
        STRINGS = decoded;
        CONSTANT = STRINGS[19];
    }

    public static InetApiClient connect(TransportAddress address, Time connectionTimeout, SSLSocketFactory socketFactory, Logger logger) {
        SocketConnector connector = new SocketConnector(new ConnectionDescriptor(address, connectionTimeout), SocketParameters.defaultParameters());
        SslSocketConnectionProtector protector = new SslSocketConnectionProtector(socketFactory, null, null, ClientAuthenticationNecessity.NOT_REQUIRED, true, false, null);
        ApiConnection connection = ApiConnection.create(connector, protector, logger);
        return new InetApiClient(connection);
    }

    public InetApiClient(ApiConnection connection) {
        Parameters.assertNotNull(connection);
        this.connection = connection;
        this.mapper = new ObjectMapper();
        this.configureMapper();
    }

    public String login(String username, String password) throws ApiException2 {
        try (ApiConnection opened = connection.open()) {
            this.token = this.readBody(opened.sendRequest(this.buildRequest(STRINGS[4],
                    new com.elrorio.inet.i.LoginRequest(username, password, null, null)),
                    com.elrorio.inet.RequestOptions.DEFAULT), String.class);
            return this.token;
        } catch (Exception ex) {
            throw this.toApiException(ex);
        }
    }

    public void logout() throws ApiException2 {
        try (ApiConnection opened = connection.open()) {
            opened.sendRequest(createRequest(STRINGS[8]), com.elrorio.inet.RequestOptions.DEFAULT);
            token = null;
        } catch (Exception ex) {
            throw toApiException(ex);
        }
    }

    public Account[] getAccounts(final String query) throws ApiException2 {
        try (ApiConnection opened = connection.open()) {
            HttpRequest request = createRequest(String.format(STRINGS[14], this.encodeUrlSegment(query)));
            return this.readBody(opened.executeRequest(request, com.elrorio.inet.RequestOptions.DEFAULT), AccountsResponse.class).value;
        } catch (Exception ex) {
            throw toApiException(ex);
        }
    }

    public String getPasswordValue(String id) throws ApiException2 {
        getParameters();
        String value;
        try (ApiConnection opened = connection.open()) {
            value = this.readBody(opened.sendRequest(this.buildRequest(
                    String.format(STRINGS[5], UrlPathEncoder.encode(id)),
                    new GetPasswordValueRequest(STRINGS[2])),
                    com.elrorio.inet.RequestOptions.DEFAULT), String.class);
        } catch (Exception ex) {
            throw this.toApiException(ex);
        }
        if (Parameters.getState() != null) {
            setParameters(new Parameters[1]);
        }
        return value;
    }

    protected void configureMapper() {
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    protected HttpHeaders2 newRequest(TransportAddress address) {
        Parameters[] state = getParameters();
        HttpHeaders2 headers = new HttpHeaders2()
                .add(STRINGS[16], String.format(STRINGS[9], address.getHost(), address.getPort()))
                .add(STRINGS[6], STRINGS[17])
                .add(STRINGS[18], STRINGS[23])
                .add(STRINGS[1], STRINGS[10])
                .add(STRINGS[13], STRINGS[15]);

        if (StringHelper.isNotEmpty(token)) {
            headers.add(STRINGS[3], token);
        }

        if (state == null) {
            Parameters.setState(new String[1]);
        }

        return headers;
    }

    protected String encodeUrlSegment(String segment) {
        if (!StringHelper.isNotEmpty(segment)) {
            return "";
        }
        String formatted = String.format(STRINGS[11], segment);
        return String.format(STRINGS[0], UrlPathEncoder.encode(formatted));
    }

    protected HttpRequest createRequest(String path) throws Exception {
        return buildRequest(path, (Object) null);
    }

    protected HttpRequest buildRequest(String path, Object body) throws Exception {
        Parameters[] state = getParameters();
        HttpHeaders2 headers = newRequest(connection.getAddress());
        InputStream entity;
        
        // Without registered parameters a body is replaced by an empty one.
        writeBody:
        {
            if (null != body) {
                byte data[] = mapper.writeValueAsBytes(body);
                headers.add(STRINGS[20], Integer.toString(data.length));
                headers.add(STRINGS[24], STRINGS[7]);
                entity = new ByteArrayInputStream(data);
                if (state != null) {
                    break writeBody;
                }
            }
            headers.add(STRINGS[22], Integer.toString(0));
            entity = new NullInputStream();
        }

        return new HttpRequest(STRINGS[12], path, headers, entity, new HttpHeaders2());
    }

    protected <T> T readBody(HttpResponse response, Class<T> type) throws IOException {
        Long length = (Long) HttpHeader.CONTENT_LENGTH.of(response.headers);
        if (null != length && length <= 0L) {
            return null;
        }
        return mapper.readValue(response.body, type);
    }

    protected ApiException2 toApiException(Exception exception) throws ApiException2 {
        try {
            throw exception;
        } catch (WrappedException ex) {
            // use the wrapped exception
            throw toApiException(ex.exception);
        } catch (Exception ex) {
            throw ApiException2.wrap(ex);
        }
    }

    protected ApiErrorException2 toErrorException(HttpResponse response) throws ApiErrorException2 {
        try {
            com.elrorio.inet.i.ErrorResponse error = readBody(response, com.elrorio.inet.i.ErrorResponse.class);
            throw new ApiErrorException2(error.ErrorCode, error.ErrorMessage);
        } catch (ApiErrorException2 ex) {
            throw ex;
        } catch (Exception ex) {
            throw new ApiErrorException2(Integer.toString(response.statusCode),
                    String.format(STRINGS[21], response.statusCode));
        }
    }

    public static void setParameters(Parameters[] parameters) {
        InetApiClient.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }
}
