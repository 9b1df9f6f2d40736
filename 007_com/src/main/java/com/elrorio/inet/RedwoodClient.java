package com.elrorio.inet;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.model.ErrorSummary;
import com.elrorio.inet.model.IntegrationVersion;
import com.elrorio.inet.model.ProcessStatus;
import com.elrorio.inet.model.ProcessSubmitData;
import com.elrorio.inet.model.ProcessSummary;
import com.elrorio.inet.model.ProcessSummaryResponse;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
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

@ClassMarker
public class RedwoodClient {

  // region Fields
  private static final String CHARSET;
  private static final String[] strings;

  // Decodes the string table: two blocks of length-prefixed entries, each XOR-masked
  static {
    String[] decoded = new String[18];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    int key = 30;
    int entryLength = 10;
    int position = -1;
    boolean secondBlock = false;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + entryLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 80;
            break;
          case 1:
            mask = 70;
            break;
          case 2:
            mask = 112;
            break;
          case 3:
            mask = 46;
            break;
          case 4:
            mask = 74;
            break;
          case 5:
            mask = 81;
            break;
          default:
            mask = 31;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
      } while (++index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += entryLength;
      if (position < dataLength) {
        entryLength = data.charAt(position);
        continue;
      }
      if (secondBlock) {
        break;
      }
      data = "";
      dataLength = "".length();
      entryLength = 12;
      position = -1;
      key = 80;
      secondBlock = true;
    }
    strings = decoded;
    CHARSET = StandardCharsets.UTF_8.name();
  }

  private final TransportAddress address;
  private final Time timeout;
  private final SSLSocketFactory sslSocketFactory;
  private final HostnameVerifier hostnameVerifier;
  private final String path;
  private final String clientKey;
  private final Logger logger;

  private final ObjectMapper mapper;
  // endregion

  public RedwoodClient(TransportAddress address,
                       Time timeout,
                       SSLSocketFactory sslSocketFactory,
                       HostnameVerifier hostnameVerifier,
                       String path,
                       String clientKey,
                       Logger logger) {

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
    Parameters.assertNotNull(logger);
    this.logger = logger;

    this.mapper = new ObjectMapper();

    initMapper();
  }

  public TransportAddress remoteAddress() {
    return new TransportAddress(address);
  }

  public IntegrationVersion integrationVersion() throws OperationException {
    try (HttpConnectionHandle connection = connectionFor(strings[6], strings[1])) {
      return exchange(connection, IntegrationVersion.class);
    } catch (Exception e) {
      throw OperationException.wrap(e);
    }
  }

  public ProcessSummary[] processSummaries() throws OperationException {
    try (HttpConnectionHandle connection = connectionFor(strings[4], strings[9])) {
      ProcessSummaryResponse result = exchange(connection, ProcessSummaryResponse.class);
      adjustObjectReferenceProperties(result);
      return result.results;
    } catch (Exception e) {
      throw OperationException.wrap(e);
    }
  }

  public ProcessStatus submitProcess(String processName, ProcessSubmitData data) throws OperationException {
    try (HttpConnectionHandle connection = connectionFor(strings[11], String.format(strings[0], URLEncoder.encode(processName, StandardCharsets.UTF_8.name())))) {
      return exchange(data.asMap(), connection, ProcessStatus.class);
    } catch (Exception e) {
      throw OperationException.wrap(e);
    }
  }

  public ProcessStatus statusOf(String runId) throws OperationException {
    try (HttpConnectionHandle connection = connectionFor(strings[4], String.format(strings[8], runId))) {
      return exchange(connection, ProcessStatus.class);
    } catch (Exception e) {
      throw OperationException.wrap(e);
    }
  }

  public ProcessStatus interruptProcess(String runId) throws OperationException {
    try (HttpConnectionHandle connection = connectionFor(strings[12], String.format(strings[2], runId))) {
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

  private HttpConnectionHandle connectionFor(String method, String resource) throws Exception {
    HttpURLConnection connection = connect(resource);
    connection.setReadTimeout((int) timeout.toMillis());
    connection.setRequestMethod(method);
    connection.setUseCaches(false);
    connection.setDoOutput(true);
    connection.setDoInput(true);
    initConnectionAuthentication(connection);
    initConnectionContentType(connection);
    return new HttpConnectionHandle(connection, null);
  }

  private HttpURLConnection connect(String resource) throws IOException {
    URL url = new URL(strings[13], address.getHost(), address.getPort(), fullPathFor(resource));
    HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
    connection.setHostnameVerifier(hostnameVerifier);
    connection.setSSLSocketFactory(sslSocketFactory);
    return connection;
  }

  private String fullPathFor(String resource) {
    String path = this.path.endsWith("") ? this.path.substring(0, this.path.length() - 1) : this.path;
    return path + resource;
  }

  private void initConnectionAuthentication(HttpURLConnection connection) {
    connection.setRequestProperty(strings[17], clientKey);
  }

  private void initConnectionContentType(HttpURLConnection connection) {
    connection.setRequestProperty(strings[16], strings[14]);
  }

  private <T> T exchange(Object request, HttpConnectionHandle handle, Class<T> responseType) throws IOException {
    byte[] requestBytes = mapper.writeValueAsBytes(request);
    send(requestBytes, handle);
    assertRequestSucceeded(handle);
    return mapper.readValue(handle.inputStream(), responseType);
  }

  private void exchange(Object request, HttpConnectionHandle handle) throws IOException {
    byte[] requestBytes = mapper.writeValueAsBytes(request);
    send(requestBytes, handle);
    assertRequestSucceeded(handle);
  }

  private <T> T exchange(HttpConnectionHandle handle, Class<T> type) throws IOException {
    assertRequestSucceeded(handle);
    return mapper.readValue(handle.inputStream(), type);
  }

  private void exchange(HttpConnectionHandle handle) throws IOException {
    assertRequestSucceeded(handle);
  }

  private void send(byte[] requestBytes, HttpConnectionHandle handle) throws IOException {
    handle.setContentLength(requestBytes.length);
    OutputStream outputStream = handle.outputStream();
    try {
      outputStream.write(requestBytes);
      outputStream.flush();
    } finally {
      IoUtils.closeQuietly(outputStream);
    }
  }

  private String readResponse(HttpConnectionHandle handle) throws IOException {
    InputStream inputStream = handle.inputStream();
    try {
      InputStreamReader reader = new InputStreamReader(inputStream, CHARSET);
      StringBuilder builder = new StringBuilder();
      char[] buf = new char[1024];
      int len;
      while ((len = reader.read(buf)) != -1) {
        builder.append(buf, 0, len);
      }
      return builder.toString();
    } finally {
      IoUtils.closeQuietly(inputStream);
    }
  }

  private void assertRequestSucceeded(HttpConnectionHandle handle) throws IOException {
    try {
      int responseCode = handle.responseCode();
      if (responseCode > 299) {
        try {
          ErrorSummary error = mapper.readValue(handle.errorStream(), ErrorSummary.class);
          if (responseCode == 401) {
            throw new InvalidCredentialsException();
          } else {
            throw new ServerException(error.code, error.message);
          }
        } catch (OperationException e) {
          throw e;
        } catch (Exception e) {
          throw new ServerException(responseCode, "");
        }
      }
    } catch (UnknownHostException | ConnectException e) {
      throw new ConnectionException(e);
    }
  }

  private void adjustObjectReferenceProperties(ProcessSummaryResponse response) {
    Arrays.stream(response.results).forEach(result -> {
      if (StringUtils.isNotBlank(result.partition) && result.partition.startsWith(strings[7])) {
        result.partition = result.partition.substring(strings[3].length()).trim();
      }
      if (StringUtils.isNotBlank(result.defaultQueue) && result.defaultQueue.startsWith(strings[5])) {
        result.defaultQueue = result.defaultQueue.substring(strings[15].length()).trim();
      }
    });
  }

  private void logError(Throwable t) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, strings[10], t);
    }
  }

  @ClassMarker
  public static class OperationException extends IOException {
    public OperationException() {
    }

    public OperationException(String message) {
      super(message);
    }

    public OperationException(String message, Throwable cause) {
      super(message, cause);
    }

    public OperationException(Throwable cause) {
      super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public static OperationException wrap(Throwable t) {
      return (t instanceof OperationException) ? (OperationException) t : new OperationException(t);
    }
  }

  @ClassMarker
  public static class ConnectionException extends OperationException {
    public ConnectionException(Throwable cause) {
      super(cause);
    }
  }

  @ClassMarker
  public static class ServerException extends OperationException {
    public final int code;
    public final String description;
    private static final String messageFormat;

    // Decodes the XOR-masked message format
    static {
      char[] chars = "".toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 98;
            break;
          case 1:
            mask = 27;
            break;
          case 2:
            mask = 79;
            break;
          case 3:
            mask = 34;
            break;
          case 4:
            mask = 49;
            break;
          case 5:
            mask = 26;
            break;
          default:
            mask = 90;
            break;
        }
        chars[index] = (char) (chars[index] ^ (37 ^ mask));
      } while (++index < chars.length);
      messageFormat = new String(chars).intern();
    }

    public ServerException(int code, String description) {
      super(String.format(messageFormat, code, description));
      this.code = code;
      this.description = description;
    }

  }

  @ClassMarker
  public static class InvalidCredentialsException extends OperationException {
  }
}
