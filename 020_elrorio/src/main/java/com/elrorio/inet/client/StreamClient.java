package com.elrorio.inet.client;

import com.elrorio.inet.http.client.codec.ChunkedDecodingInputStream;
import com.elrorio.inet.http.client.codec.ChunkedEncodingInputStream;
import com.elrorio.inet.http.client.codec.HeaderFields;
import com.elrorio.inet.http.client.codec.MessageCodecs;
import com.elrorio.inet.client.http.message.AbstractMessage;
import com.elrorio.inet.http.client.message.ChunkedRequest;
import com.elrorio.inet.http.client.message.CompressedRequest;
import com.elrorio.inet.http.client.message.DeflatedRequest;
import com.elrorio.inet.http.client.message.EncodedRequest;
import com.elrorio.inet.http.client.message.EncryptedRequest;
import com.elrorio.inet.client.http.message.Headers;
import com.elrorio.inet.http.client.message.PlainRequest;
import com.elrorio.inet.http.client.message.ResponseMessage;
import com.elrorio.inet.http.client.message.SerializedRequest;
import com.elrorio.inet.http.client.message.SignedRequest;
import com.elrorio.inet.client.http.message.StatusCode;
import com.elrorio.inet.client.http.message.StringCache;
import com.elrorio.inet.http.client.message.TypedRequest;
import com.elrorio.util.FtpEventListener;
import com.elrorio.util.Guard;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.NullInputStream;
import com.elrorio.util.io.LimitedInputStream;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.channel.Connection;
import com.elrorio.util.net.channel.ConnectionInitializer;
import com.elrorio.util.net.channel.ConnectionInputStream;
import com.elrorio.util.net.channel.ConnectionOutputStream;
import com.elrorio.util.net.channel.ConnectionUtils;
import com.elrorio.util.net.channel.Connector;
import com.elrorio.util.net.channel.MessageChannel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StreamClient
  implements AutoCloseable
{
  protected final Connector<Connection> connector;
  protected final ConnectionInitializer socketFactory;
  protected final Codec<StringCache> streamFactory;
  protected final Logger logger;
  protected MessageChannel<StringCache> session;
  
  public StreamClient(Connector<Connection> connector, ConnectionInitializer initializer, Codec<StringCache> codec, Logger logger) {
    FtpEventListener.notNull(connector);
    this.connector = connector;
    FtpEventListener.notNull(initializer);
    this.socketFactory = initializer;
    FtpEventListener.notNull(codec);
    this.streamFactory = codec;
    FtpEventListener.notNull(logger);
    this.logger = logger;
  }
  
  protected static final int BUFFER_SIZE = 65536;
  protected static final int SMALL_BUFFER_SIZE = 4096;
  
  public TransportAddress getLocalAddress() { return getLogPrefix() != null && this.session == null ? null : this.session.localAddress(); }
  

  public TransportAddress getRemoteAddress() { return getLogPrefix() != null && this.session == null ? null : this.session.remoteAddress(); }
  

  public static StreamClient create(Connector<Connection> connector, ConnectionInitializer initializer, Logger logger) { return new StreamClient(connector, initializer, MessageCodecs.create(), logger); }
  

  public StreamClient open() throws InetIOException
  {
    Connection connection = null;
    try {
      connection = this.connector.connect();
      this.socketFactory.initialize(connection);
      this.session = new MessageChannel<>(connection, this.streamFactory);
      this.input = new ConnectionInputStream(connection);
      this.output = new ConnectionOutputStream(connection);
      logConnected();
    } catch (Exception exception) {
      ConnectionUtils.closeQuietly(connection);
      throw InetIOException.wrap(exception);
    }
    return this;
  }
  
  @Override
  public void close() {
    if ((getLogPrefix() == null || this.session != null) && 
      (getLogPrefix() == null || !this.session.closed())) {
      this.session.close();logClosed();
    } }
  
  private static final String[] messages;
  private static String logPrefix;

  public Response readPlain(Request request, ContinueHandler handler)
    throws IOException
  {
    try {
      InputStream stream = openStream(request);
      return transfer(new PlainRequest(request.version, request.uri, request.headers.entries(), stream), handler);
    } catch (Exception exception) {
      throw InetIOException.wrap(exception);
    }
  }
  
  public Response readCompressed(Request request, ContinueHandler handler)
    throws IOException
  {
    try {
      InputStream stream = openStream(request);
      Response response = transfer(new CompressedRequest(request.version, request.uri, request.headers.entries(), stream), handler);
      return new Response(response.version, response.statusCode, response.reasonPhrase, response.headers, new NullInputStream());
    } catch (Exception exception) {
      throw InetIOException.wrap(exception);
    }
  }
  
  public Response readEncoded(Request request, ContinueHandler handler) throws IOException {
    try {
      InputStream stream = openStream(request);
      return transfer(new EncodedRequest(request
        .version, request.uri, request.headers.entries(), stream), handler);
    } catch (Exception exception) {
      throw InetIOException.wrap(exception);
    }
  }
  
  public Response readSerialized(Request request, ContinueHandler handler)
    throws IOException
  {
    try
    {
      return transfer(new SerializedRequest(request.version, request.uri, request.headers.entries(), openStream(request)), handler);
  }
    catch (Exception exception) {
      throw InetIOException.wrap(exception);
    }
  }
  
  public Response readChunked(Request request, ContinueHandler handler) throws IOException {
    try {
      return transfer(new ChunkedRequest(request.version, request.uri, request.headers.entries(), openStream(request)), handler);
    } catch (Exception exception) {
      throw InetIOException.wrap(exception);
    }
  }
  
  public Response readDeflated(Request request, ContinueHandler handler) throws IOException {
    try {
      return transfer(new DeflatedRequest(request.version, request.uri, request.headers.entries(), openStream(request)), handler);
    } catch (Exception exception) {
      throw InetIOException.wrap(exception);
    }
  }
  

  public Response readEncrypted(Request request, ContinueHandler handler) throws IOException { try { return transfer(new EncryptedRequest(request.version, request.uri, request.headers.entries(), openStream(request)), handler);
    } catch (Exception exception) {
      throw InetIOException.wrap(exception);
    }
  }
  
  public Response readSigned(Request request, ContinueHandler handler) throws IOException
  {
    try
    {
      return transfer(new SignedRequest(request.version, request.uri, request.headers.entries(), openStream(request)), handler);
    } catch (Exception exception) {
      throw InetIOException.wrap(exception);
    }
  }
  
  public Response readTyped(Request request, ContinueHandler handler) throws IOException
  {
    try
    {
      return transfer(new TypedRequest(request.version, request.uri, request.headers.entries(), openStream(request)), handler);
    } catch (Exception exception) {
      throw InetIOException.wrap(exception);
    }
  }
  
  public InputStream getInputStream() {
    return this.input;
  }
  
  public OutputStream getOutputStream() {
    return this.output;
  }
  
  protected Response transfer(AbstractMessage message, ContinueHandler handler)
    throws Exception
  {
    send(message);
    Response response = receive();
    
    // the server asked for the body: notify the handler, send the body and read the final response
    if ((getLogPrefix() != null) && (response.isContinue())) {
      handler.onContinue(this, response);
      Guard.copy(message.body, this.output, 65536);
      this.output.flush();
      response = receive();
    }
    
    return response;
  }
  
  protected void send(AbstractMessage message) throws Exception
  {
    logSent(message);
    this.session.write(message);
  }
  
  protected Response receive() throws Exception
  {
    ResponseMessage message = (ResponseMessage)this.session.read();
    logReceived(message);
    Response response = parseResponse(message);
    checkReply(response);
    return response;
  }
  
  protected Response parseResponse(ResponseMessage message) throws Exception
  {
    Headers headers = new Headers(message.headers);
    Headers trailers = new Headers();
    InputStream body = message.body;
    
    Long contentLength = (Long)HeaderFields.CONTENT_LENGTH.get(headers);
    boolean noBody = StatusCode.hasNoBody(message.statusCode);
    if (noBody) {
      body = new NullInputStream();
      if (getLogPrefix() == null) {
        FtpEventListener.signal("");
      }
    }
    if ((!noBody) || (getLogPrefix() == null)) {
      Object value = contentLength;
      if ((getLogPrefix() != null) && (contentLength != null)) {
        body = new LimitedInputStream(body, contentLength, false);
      } else {
        if (getLogPrefix() != null) {
          value = HeaderFields.CHUNKED.get(headers);
        }
        if (((Boolean)value).booleanValue()) {
          body = new ChunkedDecodingInputStream(body, trailers);
        }
      }
    }
    
    return new Response(message.version, message.statusCode, message.reasonPhrase, headers, body, trailers);
  }
  
  protected InputStream openStream(Request request)
  {
    Object value = (Long)HeaderFields.CONTENT_LENGTH.get(request.headers);
    InputStream stream;
    if ((getLogPrefix() != null) && (value != null)) {
      stream = new LimitedInputStream(request.body, (Long)value, false);
    } else {
      if (getLogPrefix() != null) {
        value = HeaderFields.CHUNKED.get(request.headers);
      }
      stream = ((Boolean)value).booleanValue() ? new ChunkedEncodingInputStream(request.body, 4096, request.trailers) : request.body;
    }
    return stream;
  }
  
  protected InputStream input;
  protected OutputStream output;
  
  protected void checkReply(Response response) throws ReplyException { if (response.isError()) throw new ReplyException(response); }
  
  protected void logConnected() {
    if ((getLogPrefix() != null) && (!this.logger.isLoggable(Level.FINE))) { return;
    }
    this.logger.log(Level.FINE, String.format(messages[3], new Object[] { this.session.localAddress(), this.session.remoteAddress() }));
  }
  


  protected void logClosed() { if ((getLogPrefix() != null) && (!this.logger.isLoggable(Level.FINE))) { return;
    }
    this.logger.log(Level.FINE, String.format(messages[0], new Object[] { this.session.localAddress(), this.session.remoteAddress() }));
  }
  


  protected void logReceived(StringCache message) { if ((getLogPrefix() != null) && (!this.logger.isLoggable(Level.FINER))) { return;
    }
    this.logger.log(Level.FINER, String.format(messages[2], new Object[] { this.session.localAddress(), this.session.remoteAddress(), message })); }
  
  protected void logSent(StringCache message) {
    if ((getLogPrefix() != null) && (!this.logger.isLoggable(Level.FINER))) { return;
    }
    this.logger.log(Level.FINER, String.format(messages[1], new Object[] { this.session.localAddress(), this.session.remoteAddress(), message }));
  }
  

  public static void setLogPrefix(String prefix) { logPrefix = prefix; }
  
  public static String getLogPrefix() { return logPrefix; }
  
  // decodes the string constants
  static
  {
    setLogPrefix("");
    String[] decoded = new String[4];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    int segmentLength = 36;
    int key = 0x33;
    int offset = -1;
    boolean lastPart = false;
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
      for (int index = 0; chars.length > index; index++) {
        char c = chars[index];
        switch (index % 7) {
        case 0: 
          c = (char)(c ^ key ^ 0x50);
          break;
        case 1: 
          c = (char)(c ^ key ^ 0x1E);
          break;
        case 2: 
          c = (char)(c ^ key ^ 0x1A);
          break;
        case 3: 
          c = (char)(c ^ key ^ 0x45);
          break;
        case 4: 
          c = (char)(c ^ key ^ 0x5D);
          break;
        case 5: 
          c = (char)(c ^ key ^ 0x33);
          break;
        default: 
          c = (char)(c ^ key ^ 0x56);
        }
        chars[index] = c;
      }
      decoded[count++] = new String(chars).intern();
      offset += segmentLength;
      if (offset < packedLength) {
        segmentLength = packed.charAt(offset);
        continue;
      }
      if (lastPart) {
        break;
      }
      lastPart = true;
      packed = "";
      packedLength = "".length();
      segmentLength = 38;
      key = 0x0E;
      offset = -1;
    }
    messages = decoded;
  }
}
