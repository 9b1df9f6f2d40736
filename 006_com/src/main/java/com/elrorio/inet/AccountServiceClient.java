package com.elrorio.inet;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.account.Account;
import com.elrorio.inet.account.AccountsResponse;
import com.elrorio.inet.account.ErrorResponse;
import com.elrorio.inet.account.GetPasswordValueRequest;
import com.elrorio.inet.account.LoginRequest;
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

public class AccountServiceClient {

  private static final String RESERVED_TEXT;
  private final FileMd5Command connector;
  private final ObjectMapper objectMapper;
  private String sessionToken;

  public static AccountServiceClient create(TransportAddress address,
                                            Time timeout,
                                            SSLSocketFactory sslSocketFactory,
                                            Logger remoteLogger) {
    return new AccountServiceClient(FileMd5Command.create(new SocketConnector(new ConnectionDescriptor(address, timeout),
                                                                              SocketParameters.defaultParameters()),
                                                          new SslSocketConnectionProtector(sslSocketFactory,
                                                                                           null,
                                                                                           null,
                                                                                           ClientAuthenticationNecessity.NOT_REQUIRED,
                                                                                           true,
                                                                                           false,
                                                                                           null),
                                                          remoteLogger));
  }

  public AccountServiceClient(FileMd5Command connector) {
    Parameters.assertNotNull(connector);
    this.connector = connector;
    objectMapper = new ObjectMapper();
    configureMapper();
  }

  public String login(String username, String password) throws InetException2 {
    try (final FileMd5Command commandProcessor = connector.open()) {
      sessionToken = readResponse(commandProcessor.send(buildRequest(stringTable[2],
                                                                     new LoginRequest(username, password, null, null)),
                                                        RequestOption.DEFAULT),
                                  String.class);
      return sessionToken;
    } catch (Exception e) {
      throw translateException(e);
    }
  }

  public void logout() throws InetException2 {
    try (final FileMd5Command commandProcessor = connector.open()) {
      commandProcessor.send(buildGetRequest(stringTable[14]), RequestOption.DEFAULT);
      sessionToken = null;
    } catch (Exception e) {
      throw translateException(e);
    }
  }

  public Account[] listAccounts(String accountName) throws InetException2 {
    try (final FileMd5Command commandProcessor = connector.open()) {
      return readResponse(commandProcessor.fetch(buildGetRequest(String.format(stringTable[11], encodeValue(accountName))),
                                                 RequestOption.DEFAULT),
                          AccountsResponse.class).value;
    } catch (Exception e) {
      throw translateException(e);
    }
  }

  public String getPassword(String accountName) throws InetException2 {
    int i = getDefaultDelay();
    String password;
    try (final FileMd5Command commandProcessor = connector.open()) {
      password = readResponse(commandProcessor.send(buildRequest(String.format(stringTable[20],
                                                                               UrlPathEncoder.encode(accountName)),
                                                                 new GetPasswordValueRequest(stringTable[13])),
                                                    RequestOption.DEFAULT),
                              String.class);
    } catch (Exception e) {
      throw translateException(e);
    }
    if (Parameters.getFlags() != null) setMode(i + 1);
    return password;
  }

  protected void configureMapper() {
    objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
  }

  protected HttpHeaders2 createRequest(TransportAddress address) {
    int i = getMode();
    HttpHeaders2 headers = new HttpHeaders2().add(stringTable[1],
                                                  String.format(stringTable[3],
                                                                address.getHost(),
                                                                address.getPort()))
                                             .add(stringTable[9], stringTable[4])
                                             .add(stringTable[6], stringTable[23])
                                             .add(stringTable[7], stringTable[16])
                                             .add(stringTable[15], stringTable[8]);
    if (StringHelper.isNotBlank(sessionToken)) {
      headers.add(stringTable[0], sessionToken);
    }
    if (i == 0) Parameters.setFlags(new int[5]);
    return headers;
  }

  protected String encodeValue(String value) {
    return StringHelper.isNotBlank(value)
           ? String.format(stringTable[24], UrlPathEncoder.encode(String.format(stringTable[19], value)))
           : "";
  }

  protected HttpRequest buildGetRequest(String requestName) throws Exception {
    return buildRequest(requestName, null);
  }

  protected HttpRequest buildRequest(String requestName, Object request) throws Exception {
    int i = getDefaultDelay();
    HttpHeaders2 headers = createRequest(connector.getAddress());
    InputStream body;
    // A serialized body is kept only while the delay is 0; otherwise the request goes out with an empty body.
    bodySelection:
    {
      if (request != null) {
        byte[] bytes = objectMapper.writeValueAsBytes(request);
        headers.add(stringTable[5], Integer.toString(bytes.length));
        headers.add(stringTable[10], stringTable[21]);
        body = new ByteArrayInputStream(bytes);
        if (i == 0) {
          break bodySelection;
        }
      }
      headers.add(stringTable[12], Integer.toString(0));
      body = new NullInputStream();
    }
    return new HttpRequest(stringTable[18], requestName, headers, body, new HttpHeaders2());
  }

  protected <T> T readResponse(HttpResponse response, Class<T> valueType) throws IOException {
    Long length = (Long) HttpHeaderField.CONTENT_LENGTH.of(response.headers);
    return length != null && length <= 0L
           ? null
           : (T)objectMapper.readValue(response.body, valueType);
  }

  protected InetException2 translateException(Exception e) throws InetException2 {
    try {
      throw e;
    } catch (WrappedException e1) {
      throw translateException(e1.cause);
    } catch (Exception e2) {
      throw InetException2.wrap(e2);
    }
  }

  protected ErrorResponseException readError(HttpResponse response) throws ErrorResponseException {
    try {
      ErrorResponse err = readResponse(response, ErrorResponse.class);
      throw new ErrorResponseException(err.ErrorCode, err.ErrorMessage);
    } catch (ErrorResponseException nme) {
      throw nme;
    } catch (Exception e) {
      throw new ErrorResponseException(Integer.toString(response.statusCode),
                                       String.format(stringTable[17], response.statusCode));
    }
  }

  private static final String[] stringTable;

  private static int mode;

  public static void setMode(int i) {
    mode = i;
  }

  public static int getMode() {return mode;}

  public static int getDefaultDelay() {
    return getMode() == 0
           ? 122
           : 0;
  }

  // Decodes the string table from its two encoded blocks.
  static {
    setMode(75);
    String[] table = new String[25];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    char chunkLength = '\r';
    int position = -1;
    int key = 68;
    boolean secondBlock = false;
    while (true) {
      position++;
      char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 93;
            break;
          case 1:
            mask = 119;
            break;
          case 2:
            mask = 42;
            break;
          case 3:
            mask = 20;
            break;
          case 4:
            mask = 117;
            break;
          case 5:
            mask = 6;
            break;
          default:
            mask = 20;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      table[count++] = new String(chars).intern();
      if ((position += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(position);
        continue;
      }
      if (secondBlock) {
        break;
      }
      encoded = "";
      encodedLength = encoded.length();
      chunkLength = '\b';
      position = -1;
      key = 71;
      secondBlock = true;
    }
    stringTable = table;
    RESERVED_TEXT = stringTable[22];
  }
}
