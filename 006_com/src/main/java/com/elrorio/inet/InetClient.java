package com.elrorio.inet;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.i.Account;
import com.elrorio.inet.i.AccountsResponse;
import com.elrorio.inet.i.ErrorResponse;
import com.elrorio.inet.i.GetPasswordValueRequest;
import com.elrorio.inet.i.LoginRequest;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringChecks;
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

/**
 * JSON over HTTP client that logs in, lists accounts and reads account password values.
 */
public class InetClient {

    private static final String ENCODING_KEY;
    private final ConnectionManager transport;
    private final ObjectMapper mapper;
    private String sessionToken;

    private static Parameters[] sharedParameters;

    private static final String[] lookupStrings;

    public static InetClient create(TransportAddress inetTransportAddress,
                                    Time connectTimeout,
                                    SSLSocketFactory socketFactory,
                                    Logger logger) {
        ConnectionManager s = ConnectionManager.create(new SocketConnector(new ConnectionDescriptor(inetTransportAddress, connectTimeout),
                SocketParameters.defaultParameters()),
                new SslSocketConnectionProtector(socketFactory,
                        null,
                        null,
                        ClientAuthenticationNecessity.NOT_REQUIRED,
                        true,
                        false,
                        null),
                logger);
        return new InetClient(s);
    }

    public InetClient(ConnectionManager transport) {
        Parameters.assertNotNull(transport);
        this.transport = transport;
        this.mapper = new ObjectMapper();
        configureMapper();
    }

    public String login(String usernameStr, String passwordStr) throws CommandRejectedException {
        try (ConnectionManager conn = transport.open()) {
            sessionToken = readBody(conn.send(buildRequest(lookupStrings[3], new LoginRequest(usernameStr, passwordStr, null, null)), RequestMethod.DEFAULT), String.class);
            return sessionToken;
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    public void logout() throws CommandRejectedException {
        try (ConnectionManager conn = transport.open())
        {
            conn.send(buildGetRequest(lookupStrings[5]), RequestMethod.DEFAULT);
            sessionToken = null;
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    public Account[] listAccounts(String path) throws CommandRejectedException {
        try(ConnectionManager conn = transport.open()) {
            ApiResponse2 response = conn.fetch(buildGetRequest(String.format(lookupStrings[8], buildAccountQuery(path))), RequestMethod.DEFAULT);
            AccountsResponse accountsResponse = readBody(response, AccountsResponse.class);
            return accountsResponse.value;
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    public String getPasswordValue(String accountIdentity) throws CommandRejectedException {
        String returnVal;
        getSharedParameters();
        try (ConnectionManager conn = transport.open()) {
            returnVal = readBody(conn.send(buildRequest(String.format(lookupStrings[15], UrlPathEncoder.encode(accountIdentity)), new GetPasswordValueRequest(lookupStrings[19])), RequestMethod.DEFAULT), String.class);
        } catch (Exception e) {
            throw wrapException(e);
        }

        if (Parameters.getFlags() == null) {
            setSharedParameters(new Parameters[1]);
        }
        return returnVal;
    }

    protected void configureMapper() {
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    protected HttpHeaders createHeaders(TransportAddress inetTransportAddress) {
        Parameters[] sharedParameters = getSharedParameters();
        HttpHeaders headers = new HttpHeaders()
                .add(lookupStrings[11], String.format(lookupStrings[20], inetTransportAddress.getHost(), inetTransportAddress.getPort()))
                .add(lookupStrings[1], lookupStrings[21])
                .add(lookupStrings[0], lookupStrings[13])
                .add(lookupStrings[23], lookupStrings[24])
                .add(lookupStrings[2], lookupStrings[17])
                ;

        if (StringChecks.isNotEmpty(sessionToken)) {
            headers.add(lookupStrings[14], sessionToken);
        }

        if (sharedParameters == null) {
            Parameters.setFlags(new int[5]);
        }
        return headers;
    }

    protected String buildAccountQuery(String path) {
        String accountQuery;
        if (StringChecks.isNotEmpty(path)) {
            accountQuery = String.format(lookupStrings[16], UrlPathEncoder.encode(String.format(lookupStrings[6], path)));
        } else {
            accountQuery = "";
        }
        return accountQuery;
    }

    protected ApiRequest buildGetRequest(String pathAndQuery) throws Exception {
        return buildRequest(pathAndQuery, null);
    }

    protected ApiRequest buildRequest(String pathAndQuery, Object bodyObject) throws Exception {
        InputStream bodyInputStream;
        Parameters[] sharedParameters = getSharedParameters();
        HttpHeaders headers = createHeaders(transport.getAddress());
        
        if (bodyObject != null) {
            byte[] bodyBytes = mapper.writeValueAsBytes(bodyObject);
            headers.add(lookupStrings[22], Integer.toString(bodyBytes.length));
            headers.add(lookupStrings[9], lookupStrings[4]);
            bodyInputStream = new ByteArrayInputStream(bodyBytes);
            if (sharedParameters != null) {
                return new ApiRequest(lookupStrings[12], pathAndQuery, headers, bodyInputStream, new HttpHeaders());
            }
        }
        headers.add(lookupStrings[10], Integer.toString(0));
        bodyInputStream = new NullInputStream();

        return new ApiRequest(lookupStrings[12], pathAndQuery, headers, bodyInputStream, new HttpHeaders());
    }

    protected <T> T readBody(ApiResponse2 response, Class<T> returnType) throws IOException {
        T returnObject;
        Long contentLength = (Long) HttpHeader.CONTENT_LENGTH.of(response.headers);
        if (contentLength != null && contentLength <= 0L) {
            returnObject = null;
        } else {
            returnObject = (T) mapper.readValue(response.body, returnType);
        }
        
        return returnObject;
    }

    protected CommandRejectedException wrapException(Exception e) throws CommandRejectedException {
        try {
            throw e;
        } catch (SubsystemRejectedException s) {
            throw wrapException(s.exception);
        } catch (Exception inner) {
           throw CommandRejectedException.wrap(inner);
        }
    }

    protected ChannelNotFoundException parseError(ApiResponse2 response) throws ChannelNotFoundException {
        try {
            ErrorResponse errorResponse = readBody(response, ErrorResponse.class);
            throw new ChannelNotFoundException(errorResponse.ErrorCode, errorResponse.ErrorMessage);
        } catch (ChannelNotFoundException s) {
            throw s;
        } catch (Exception e) {
            // something went wrong parsing the response
            throw new ChannelNotFoundException(Integer.toString(response.statusCode), String.format(lookupStrings[18], response.statusCode));
        }
    }

    public static void setSharedParameters(Parameters[] sharedParameters) {
        InetClient.sharedParameters = sharedParameters;
    }

    public static Parameters[] getSharedParameters() {
        return sharedParameters;
    }


    // Decodes the lookup string table from its encoded chunks.
    static {
        String[] strings = new String[25];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        Parameters[] initialParameters = new Parameters[3];
        char chunkLength = '\r';
        int position = -1;

        setSharedParameters(initialParameters);
        outer:
        while (true) {
            int key = 97;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        if (limit <= index) {
                            String value = new String(buffer).intern();
                            switch (currentMode) {
                                case 0:
                                    strings[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    lookupStrings = strings;
                                    ENCODING_KEY = lookupStrings[7];
                                    break outer;
                                default:
                                    strings[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0006';
                                    position = -1;
                                    break;
                            }
                            key = 92;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int xorKey = chunkKey;
                    char[] target = buffer;
                    int targetIndex = index;
                    while (true) {
                        char current = target[targetIndex];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 20;
                                break;
                            case 1:
                                mask = 80;
                                break;
                            case 2:
                                mask = 108;
                                break;
                            case 3:
                                mask = 32;
                                break;
                            case 4:
                                mask = 116;
                                break;
                            case 5:
                                mask = 60;
                                break;
                            default:
                                mask = 113;
                                break;
                        }
                        target[targetIndex] = (char) (current ^ (xorKey ^ mask));
                        index++;
                        if (chunkKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        xorKey = chunkKey;
                        target = buffer;
                        targetIndex = chunkKey;
                    }
                }
            }
        }
    }

}
