package com.elrorio.inet.client;

import com.elrorio.inet.http.client.message.FetchAllMessage;
import com.elrorio.inet.http.client.message.FetchChunkedMessage;
import com.elrorio.inet.http.client.message.FetchDecodedMessage;
import com.elrorio.inet.http.client.message.FetchHeadersMessage;
import com.elrorio.inet.http.client.message.FetchMessage;
import com.elrorio.inet.http.client.message.FetchPartialMessage;
import com.elrorio.inet.http.client.message.FetchRangeMessage;
import com.elrorio.inet.http.client.message.FetchSecureMessage;
import com.elrorio.inet.http.client.message.FetchStreamMessage;
import com.elrorio.inet.http.client.message.Headers;
import com.elrorio.inet.http.client.message.HttpMessage;
import com.elrorio.inet.http.client.message.RequestMessage;
import com.elrorio.inet.http.client.message.ResponseMessage;
import com.elrorio.inet.http.client.message.StatusCodes;
import com.elrorio.inet.http.client.support.ChunkedInputStream;
import com.elrorio.inet.http.client.support.ChunkingInputStream;
import com.elrorio.inet.http.client.support.HeaderFields;
import com.elrorio.inet.http.client.support.MessageCodecs;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.serial.BoundedInputStream;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.NullInputStream;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.socket.Connector;
import com.elrorio.util.net.socket.MessageConnection;
import com.elrorio.util.net.socket.SocketConfigurator;
import com.elrorio.util.net.socket.SocketConnection;
import com.elrorio.util.net.socket.SocketConnections;
import com.elrorio.util.net.socket.SocketInputStream;
import com.elrorio.util.net.socket.SocketOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * High-level connector sending requests and reading their responses.
 */
public class Session implements AutoCloseable {

  protected static final int BUFFER_SIZE = 64 * 1024;
  protected static final int CHUNK_SIZE = 4096;

  protected final Connector<SocketConnection> connector;
  protected final SocketConfigurator socketFactory;
  protected final Codec<HttpMessage> responseFactory;
  protected final Logger logger;

  protected MessageConnection<HttpMessage> connection;
  protected InputStream inputStream;
  protected OutputStream outputStream;

  private static boolean logging;
  private static final String[] messages;

  static {
    String[] decoded = new String[4];
    int count = 0;
    String packed = "";
    int packedLength = ""
      .length();
    setLogging(true);
    int chunkLength = '$';
    int key = 68;
    boolean lastPart = false;
    int position = -1;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      for (int index = 0; index < chars.length; index++) {
        int mask;
        switch (index % 7) {
          case 0: mask = 49; break;
          case 1: mask = 4; break;
          case 2: mask = 4; break;
          case 3: mask = 26; break;
          case 4: mask = 115; break;
          case 5: mask = 39; break;
          default: mask = 21; break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (lastPart)
        break;
      packed = "";
      packedLength = ""
        .length();
      chunkLength = '&';
      key = 72;
      lastPart = true;
      position = -1;
    }
    messages = decoded;
  }

  public static Session create(Connector<SocketConnection> connector, SocketConfigurator socketFactory, Logger logger) {
    return new Session(
      connector,
      socketFactory,
      MessageCodecs.create(),
      logger
    );
  }

  public Session(
    Connector<SocketConnection> connector,
    SocketConfigurator socketFactory,
    Codec<HttpMessage> responseFactory,
    Logger logger
  ) {
    Preconditions.checkNotNull(connector);
    this.connector = connector;

    Preconditions.checkNotNull(socketFactory);
    this.socketFactory = socketFactory;

    Preconditions.checkNotNull(responseFactory);
    this.responseFactory = responseFactory;

    Preconditions.checkNotNull(logger);
    this.logger = logger;
  }

  public TransportAddress getLocalAddress() {
    return isLogging() && connection == null ? null : connection.localAddress();
  }

  public TransportAddress getRemoteAddress() {
    return isLogging() && connection == null ? null : connection.remoteAddress();
  }

  /**
   * <p>Goes through the following creation process: <ol><li>Connects a socket using {@link #connector} and configures
   * it with {@link #socketFactory};</li><li>Instantiates a message connection on the socket;</li><li>Opens
   * {@link SocketInputStream} and {@link SocketOutputStream} on the socket;</li><li>Logs a
   * {@link #messages fine-level message}.</li></ol></p>
   */
  public Session open() throws ClientException {
    SocketConnection socket = null;

    try {
      socket = connector.connect();
      socketFactory.configure(socket);
      connection = new MessageConnection<HttpMessage>(socket, responseFactory);
      inputStream = new SocketInputStream(socket);
      outputStream = new SocketOutputStream(socket);
      logConnect();
      return this;
    } catch (Exception e) {
      SocketConnections.closeQuietly(socket);
      throw ClientException.wrap(e);
    }
  }

  @Override
  public void close() {
    if (!isNotLogging() && connection == null)
      return;

    if (!isNotLogging() && connection.closed())
      return;

    connection.close();
    logDisconnect();
  }

  public Response fetch(Request request, ContinueListener progress) throws IOException {
    try {
      InputStream requestBody = openInputStream(request);
      RequestMessage requestMessage = new FetchMessage(
        request.path,
        request.host,
        request.headers.entries(),
        requestBody
      );
      return exchange(requestMessage, progress);
    } catch (Exception e) {
      throw ClientException.wrap(e);
    }
  }

  /**
   * Returns the response with an empty body.
   */
  public Response fetchDecoded(Request request, ContinueListener progress) throws IOException {
    try {
      InputStream entityBody = openInputStream(request);
      RequestMessage requestMessage = new FetchDecodedMessage(
        request.path,
        request.host,
        request.headers.entries(),
        entityBody
      );
      Response response = exchange(requestMessage, progress);
      return new Response(
        response.version,
        response.statusCode,
        response.reason,
        response.headers,
        new NullInputStream()
      );
    } catch (Exception e) {
      throw ClientException.wrap(e);
    }
  }

  public Response fetchChunked(Request request, ContinueListener progress) throws IOException {
    try {
      InputStream entityBody = openInputStream(request);
      RequestMessage requestMessage = new FetchChunkedMessage(
        request.path,
        request.host,
        request.headers.entries(),
        entityBody
      );
      return exchange(requestMessage, progress);
    } catch (Exception e) {
      throw ClientException.wrap(e);
    }
  }

  public Response fetchStream(Request request, ContinueListener progress) throws IOException {
    try {
      InputStream entityBody = openInputStream(request);
      RequestMessage requestMessage = new FetchStreamMessage(
        request.path,
        request.host,
        request.headers.entries(),
        entityBody
      );
      return exchange(requestMessage, progress);
    } catch (Exception e) {
      throw ClientException.wrap(e);
    }
  }

  public Response fetchAll(Request request, ContinueListener progress) throws IOException {
    try {
      InputStream entityBody = openInputStream(request);
      RequestMessage requestMessage = new FetchAllMessage(
        request.path,
        request.host,
        request.headers.entries(),
        entityBody
      );
      return exchange(requestMessage, progress);
    } catch (Exception e) {
      throw ClientException.wrap(e);
    }
  }

  public Response fetchHeaders(Request request, ContinueListener progress) throws IOException {
    try {
      InputStream entityBody = openInputStream(request);
      RequestMessage requestMessage = new FetchHeadersMessage(
        request.path,
        request.host,
        request.headers.entries(),
        entityBody
      );
      return exchange(requestMessage, progress);
    } catch (Exception e) {
      throw ClientException.wrap(e);
    }
  }

  public Response fetchRange(Request request, ContinueListener progress) throws IOException {
    try {
      InputStream entityBody = openInputStream(request);
      RequestMessage requestMessage = new FetchRangeMessage(
        request.path,
        request.host,
        request.headers.entries(),
        entityBody
      );
      return exchange(requestMessage, progress);
    } catch (Exception e) {
      throw ClientException.wrap(e);
    }
  }

  public Response fetchSecure(Request request, ContinueListener progress) throws IOException {
    try {
      InputStream entityBody = openInputStream(request);
      RequestMessage requestMessage = new FetchSecureMessage(
        request.path,
        request.host,
        request.headers.entries(),
        entityBody
      );
      return exchange(requestMessage, progress);
    } catch (Exception e) {
      throw ClientException.wrap(e);
    }
  }

  public Response fetchPartial(Request request, ContinueListener progress) throws IOException {
    try {
      InputStream entityBody = openInputStream(request);
      RequestMessage requestMessage = new FetchPartialMessage(
        request.path,
        request.host,
        request.headers.entries(),
        entityBody
      );
      return exchange(requestMessage, progress);
    } catch (Exception e) {
      throw ClientException.wrap(e);
    }
  }

  public InputStream getInputStream() {
    return inputStream;
  }

  public OutputStream getOutputStream() {
    return outputStream;
  }

  /**
   * Sends the request; when the first response asks to continue, sends the request body and reads the final response.
   */
  protected Response exchange(RequestMessage request, ContinueListener progress) throws Exception {
    sendRequest(request);

    boolean notLogging = isNotLogging();
    Response response = readResponse();
    if (!notLogging && response.isContinue()) {
      progress.onContinue(this, response);
      IoUtils.copy(request.body, outputStream, BUFFER_SIZE);
      outputStream.flush();
      response = readResponse();
    }

    return response;
  }

  protected void sendRequest(RequestMessage request) throws Exception {
    logRequest(request);
    connection.write(request);
  }

  protected Response readResponse() throws Exception {
    ResponseMessage helperResponse = (ResponseMessage) connection.read();
    logResponse(helperResponse);

    Response response = buildResponse(helperResponse);
    checkResponse(response);

    return response;
  }

  protected Response buildResponse(ResponseMessage helperResponse) throws Exception {
    Headers headers = new Headers(helperResponse.headers);

    boolean notLogging = isNotLogging();
    Headers trailers = new Headers();
    InputStream body = helperResponse.body;

    Long length = (Long) HeaderFields.contentLength.get(headers);
    boolean bodyless = StatusCodes.isBodyless(helperResponse.statusCode);
    if (bodyless) {
      body = new NullInputStream();
      if (notLogging)
        Preconditions.checkElements(new int[5]);
    }
    if (!bodyless || notLogging) {
      Object chunked = length;
      if (!notLogging && length != null)
        body = new BoundedInputStream(body, length, false);
      else {
        if (!notLogging)
          chunked = HeaderFields.contentChunked.get(headers);
        if ((Boolean) chunked)
          body = new ChunkedInputStream(body, trailers);
      }
    }

    return new Response(
      helperResponse.version,
      helperResponse.statusCode,
      helperResponse.reason,
      headers,
      body,
      trailers
    );
  }

  protected InputStream openInputStream(Request request) {
    boolean notLogging = isNotLogging();

    Long length = (Long) HeaderFields.contentLength.get(request.headers);
    Object chunked = length;
    if (!notLogging) {
      if (length != null)
        return new BoundedInputStream(
          request.body,
          length,
          false
        );
      chunked = HeaderFields.contentChunked.get(request.headers);
    }
    if ((Boolean) chunked)
      return new ChunkingInputStream(
        request.body,
        CHUNK_SIZE,
        request.trailers
      );

    return request.body;
  }

  protected void checkResponse(Response response) throws ResponseException {
    if (response.isError())
      throw new ResponseException(response);
  }

  protected void logConnect() {
    if (isNotLogging() || logger.isLoggable(Level.FINE))
      logger.log(
        Level.FINE,
        String.format(
          messages[3],
          connection.localAddress(),
          connection.remoteAddress()
        )
      );
  }

  protected void logDisconnect() {
    if (isNotLogging() || logger.isLoggable(Level.FINE))
      logger.log(
        Level.FINE,
        String.format(
          messages[0],
          connection.localAddress(),
          connection.remoteAddress()
        )
      );
  }

  protected void logResponse(HttpMessage helperResponse) {
    if (isNotLogging() || logger.isLoggable(Level.FINER))
      logger.log(
        Level.FINER,
        String.format(
          messages[2],
          connection.localAddress(),
          connection.remoteAddress(),
          helperResponse
        )
      );
  }

  protected void logRequest(HttpMessage helperRequest) {
    if (isNotLogging() || logger.isLoggable(Level.FINER))
      logger.log(
        Level.FINER,
        String.format(
          messages[1],
          connection.localAddress(),
          connection.remoteAddress(),
          helperRequest
        )
      );
  }

  public static void setLogging(boolean logging) {
    Session.logging = logging;
  }

  public static boolean isLogging() {
    return logging;
  }

  public static boolean isNotLogging() {
    return !isLogging();
  }

}
