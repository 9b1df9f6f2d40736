package com.elrorio.inet;

import com.elrorio.inet.events.DisconnectedEvent;

import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.inet.util.URLParser;
import com.elrorio.util.IoUtils;
import com.elrorio.util.LicenseChecker;
import com.elrorio.util.LineReader;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.NullOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HttpClient implements Serializable {
  protected static final byte[] CRLF;
  protected static final long DEFAULT_LIMIT = Long.MAX_VALUE;
  protected static final String DEFAULT_PROXY_TYPE;
  protected static final int DEFAULT_PROXY_PORT = 1080;
  protected static final int DEFAULT_BUFFER_SIZE = 1024;

  protected int timeout;
  protected transient Set<ConnectionListener> listeners;
  protected HttpRequest request;
  protected transient Socket socket;
  protected transient InputStream inputStream;
  protected transient OutputStream outputStream;
  protected boolean debug;
  protected transient PrintStream log;
  protected int writeBufferSize;
  protected int readBufferSize;
  protected long maxLength;
  protected String proxyHost;
  protected int proxyPort;
  protected String proxyUsername;
  protected String proxyPassword;
  protected String proxyType;
  protected final Lock lock;
  private static final String[] strings;

  public HttpClient() {
    LicenseChecker checker = new LicenseChecker();
    if (!checker.isValid()) {
      throw new RuntimeException(checker.getMessage());
    }
    listeners = new CopyOnWriteArraySet<>();
    log = new PrintStream(new NullOutputStream());
    writeBufferSize = 1024;
    readBufferSize = 1024;
    maxLength = Long.MAX_VALUE;
    proxyPort = DEFAULT_PROXY_PORT;
    proxyType = strings[14];
    lock = new ReentrantLock();
  }

  public int getTimeout() {
    return timeout;
  }

  public void setTimeout(int timeout) {
    Parameters.assertGreaterOrEqual(timeout,
        0L,
        strings[20]);

    this.timeout = timeout;
  }

  public boolean isDebug() {
    return debug;
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  public PrintStream getLog() {
    return log;
  }

  public void setLog(PrintStream log) {
    Parameters.assertNotNull(log);
    this.log = log;
  }

  public int getWriteBufferSize() {
    return writeBufferSize;
  }

  public void setWriteBufferSize(int writeBufferSize) {
    Parameters.assertGreater(writeBufferSize, 0L, strings[16]);
    this.writeBufferSize = writeBufferSize;
  }

  public int getReadBufferSize() {
    return readBufferSize;
  }

  public void setReadBufferSize(int readBufferSize) {
    Parameters.assertGreater(readBufferSize, 0L, strings[18]);
    this.readBufferSize = readBufferSize;
  }

  public long getMaxLength() {
    return maxLength;
  }

  public void setMaxLength(long maxLength) {
    this.maxLength = maxLength;
  }

  public void setProxyCredentials(String proxyUsername, String proxyPassword) {
    this.proxyUsername = proxyUsername;
    this.proxyPassword = proxyPassword;
  }

  public void setProxy(String proxyHost, int proxyPort) {
    this.proxyHost = proxyHost;
    this.proxyPort = proxyPort;
  }

  public void setProxyType(String proxyType) {
    this.proxyType = proxyType;
  }

  public void resetProxy() {
    this.proxyUsername = null;
    this.proxyPassword = null;
    this.proxyHost = null;
    this.proxyPort = DEFAULT_PROXY_PORT;
    this.proxyType = DEFAULT_PROXY_TYPE;
  }

  public void addListener(ConnectionListener l) {
    Parameters.assertNotNull(l);
    listeners.add(l);
  }

  public void removeListener(ConnectionListener l) {
    listeners.remove(l);
  }

  public HttpResponse post(MultipartRequest request) throws HttpException {
    Parameters.assertNotNull(request);
    lock.lock();

    try {
      this.request = request;
      return postMultipart(request);
    } finally {
      lock.unlock();
    }
  }

  public HttpResponse execute(HttpRequest request) throws HttpException {
    Parameters.assertNotNull(request);
    lock.lock();

    try {
      this.request = request;
      String method = request.getMethod();
      int type = -1;

      switch (method.hashCode()) {
        case 2213344:
          if (method.equals(strings[24])) {
            type = 2;
          }
          break;
        case 79599:
          if (method.equals(strings[15])) {
            type = 1;
          }
          break;
        case 2461856:
          if (method.equals(strings[23])) {
            type = 0;
          }
          break;
      }

      switch (type) {
        case 0:
        case 1:
          return this.executeChunked();
        case 2:
          return this.executeUnbounded();
        default:
          return this.executeSimple();
      }
    } finally {
      lock.unlock();
    }
  }

  public HttpResponse executeToFile(HttpRequest request, File outputFile) throws HttpException {
    OutputStream output = null;
    lock.lock();

    try {
      HttpResponse response = this.execute(request);
      output = new FileOutputStream(outputFile);
      output.write(response.getBodyData());
      return response;
    } catch (Exception e) {
      throw HttpException.wrap(e);
    } finally {
      lock.unlock();
      IoUtils.closeQuietly(output);
    }
  }

  protected void connect() throws IOException {
    URLParser parser = new URLParser(this.request.getUrl());
    String host = parser.getHost();
    int port = parser.getPort();
    if (port == -1) {
      port = 80;
    }

    if (this.request.getTargetHost() != null) {
      if (this.proxyHost != null) {
        this.socket = TimedSocket.getSocket(this.request.getTargetHost(), this.request.getTargetPort(), this.timeout, this.proxyHost, this.proxyPort, this.proxyUsername, this.proxyPassword, this.proxyType);
      } else {
        this.socket = TimedSocket.getSocket(this.request.getTargetHost(), this.request.getTargetPort(), this.timeout);
      }

      if (this.timeout > 0) {
        this.socket.setSoTimeout(this.timeout);
      }

      this.outputStream = this.socket.getOutputStream();
      this.inputStream = this.socket.getInputStream();
    } else {
      if (this.proxyHost != null) {
        this.socket = TimedSocket.getSocket(host, port, this.timeout, this.proxyHost, this.proxyPort, this.proxyUsername, this.proxyPassword, this.proxyType);
      } else {
        this.socket = TimedSocket.getSocket(host, port, this.timeout);
      }

      if (this.timeout > 0) {
        this.socket.setSoTimeout(this.timeout);
      }

      this.outputStream = this.socket.getOutputStream();
      this.inputStream = this.socket.getInputStream();
    }

    this.fireConnected();
  }

  protected void disconnect() {
    IoUtils.closeQuietly(this.socket);
    this.fireDisconnected();
  }

  protected HttpResponse postMultipart(MultipartRequest request) throws HttpException {
    if (!request.hasFileParts()) {
      return this.executeChunked();
    }

    try {
      this.connect();
      String headers = request.getHeaders(false);
      this.outputStream.write(headers.getBytes(StandardCharsets.US_ASCII));
      this.outputStream.write(strings[25].getBytes(StandardCharsets.US_ASCII));
      this.log(strings[1]);
      this.log(headers);

      // The first part that carries a file is streamed from disk
      File file = null;
      Enumeration parts = request.getParts();
      while (parts.hasMoreElements()) {
        MimeMessage part = (MimeMessage) parts.nextElement();
        if (part.getBodyAsFile() != null) {
          file = part.getBodyAsFile();
          break;
        }
      }

      if (file == null) {
        throw new HttpException(strings[7]);
      }

      byte[] messageData = request.getMessage();
      String message = new String(messageData, StandardCharsets.UTF_8);
      String message1 = message.substring(0, message.indexOf(strings[2]));
      String message2 = message.substring(message1.length() + strings[3].length());
      byte[] message1Data = message1.getBytes(StandardCharsets.US_ASCII);
      this.outputStream.write(message1Data, 0, message1Data.length);
      this.fireProgress((long) message1Data.length, 1);
      int sent = message1Data.length;
      FileInputStream fileInputStream = new FileInputStream(file);
      byte[] buffer = new byte[this.writeBufferSize];

      int bytesRead;
      while ((bytesRead = fileInputStream.read(buffer, 0, buffer.length)) != -1) {
        this.outputStream.write(buffer, 0, bytesRead);
        sent += bytesRead;
        this.fireProgress(sent, 1);
      }

      fileInputStream.close();
      this.outputStream.flush();
      byte[] message2Data = message2.getBytes(StandardCharsets.US_ASCII);
      this.outputStream.write(message2Data, 0, message2Data.length);
      this.outputStream.flush();
      this.log(message);
      this.log(strings[22]);
      this.fireProgress((long) message2Data.length, 1);
      ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
      String connectionStatus = new LineReader(this.inputStream).readLine();
      this.log(strings[11]);
      this.log(connectionStatus);

      byte[] readBuffer = new byte[(int) Math.min((long) this.readBufferSize, this.maxLength)];
      long received = 0L;
      while (received < this.maxLength && (bytesRead = this.inputStream.read(readBuffer)) != -1) {
        byteOutputStream.write(readBuffer, 0, bytesRead);
        received += (long) bytesRead;
        this.fireProgress(received, 0);
      }

      byte[] responseData = byteOutputStream.toByteArray();
      this.log(strings[10]);
      this.log(new String(responseData, StandardCharsets.UTF_8));
      this.log(strings[21]);
      this.log(strings[26]);
      return new HttpResponse(responseData);
    } catch (Exception e) {
      e.printStackTrace();
      throw new HttpException(e.getMessage(), e);
    } finally {
      this.disconnect();
    }
  }

  protected HttpResponse executeChunked() throws HttpException {
    try {
      this.connect();
      String headers = this.request.getHeaders(false);
      this.outputStream.write(headers.getBytes(StandardCharsets.US_ASCII));
      this.outputStream.write(strings[25].getBytes(StandardCharsets.US_ASCII));
      this.log(strings[1]);
      this.log(headers);

      byte[] data = this.request.getMessage();
      int length = data.length;
      int index = 0;
      while (index < length) {
        if (length - index >= this.writeBufferSize) {
          this.outputStream.write(data, index, this.writeBufferSize);
          index += this.writeBufferSize;
          this.fireProgress(index, 1);
          continue;
        }

        this.outputStream.write(data, index, length - index);
        index += length - index;
        this.fireProgress(index, 1);
      }

      this.outputStream.flush();
      this.log(new String(data));
      this.log(strings[22]);
      ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
      String connectionStatus = new LineReader(this.inputStream).readLine();
      this.log(strings[11]);
      this.log(connectionStatus);

      byte[] buffer = new byte[(int) Math.min((long) this.readBufferSize, this.maxLength)];
      long count = 0L;
      int bytesRead;
      while (count < this.maxLength && (bytesRead = this.inputStream.read(buffer)) != -1) {
        byteOutput.write(buffer, 0, bytesRead);
        count += (long) bytesRead;
        this.fireProgress(count, 0);
      }

      byte[] responseData = byteOutput.toByteArray();
      this.log(strings[12]);
      this.log(new String(responseData, StandardCharsets.UTF_8));
      HttpResponse response = new HttpResponse(responseData);
      this.log(strings[8]);
      response.setResponseCode(this.parseStatus(connectionStatus));
      this.log(strings[6]);
      response.setResponseMessage(this.parseHeaderValue(connectionStatus));
      this.log(strings[13]);
      this.log(strings[26]);
      return response;
    } catch (Exception e) {
      throw new HttpException(e.getMessage(), e);
    } finally {
      this.disconnect();
    }
  }

  protected HttpResponse executeUnbounded() throws HttpException {
    try {
      this.connect();
      String headers = this.request.getHeaders(true);
      this.outputStream.write(headers.getBytes(StandardCharsets.US_ASCII));
      this.outputStream.write(strings[19].getBytes(StandardCharsets.US_ASCII));
      this.log(strings[0]);
      this.log(headers);
      this.outputStream.write(this.request.getMessage());
      this.outputStream.flush();
      this.log(new String(this.request.getMessage()));
      this.log(strings[5]);
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      String connectionStatus = new LineReader(this.inputStream).readLine();
      this.log(strings[4]);
      this.log(connectionStatus);
      byte[] buf = new byte[(int) Math.min((long) this.readBufferSize, this.maxLength)];

      int i;
      for (long count = 0L; count < this.maxLength && (i = this.inputStream.read(buf)) != -1; this.fireProgress(count, 0)) {
        byteArrayOutputStream.write(buf, 0, i);
        count += (long) i;
      }

      this.log(new String(byteArrayOutputStream.toByteArray(), StandardCharsets.UTF_8));
      this.log(strings[9]);

      HttpResponse response = new HttpResponse(byteArrayOutputStream.toByteArray());
      response.setResponseCode(this.parseStatus(connectionStatus));
      response.setResponseMessage(this.parseHeaderValue(connectionStatus));
      return response;
    } catch (Exception e) {
      throw new HttpException(e.getMessage(), e);
    } finally {
      this.disconnect();
    }
  }

  protected HttpResponse executeSimple() throws HttpException {
    try {
      this.connect();
      String headers = this.request.getHeaders(true);
      this.outputStream.write(headers.getBytes(StandardCharsets.US_ASCII));
      this.outputStream.write(strings[25].getBytes(StandardCharsets.US_ASCII));
      this.log(strings[1]);
      this.log(headers);
      this.outputStream.write(this.request.getMessage());
      this.outputStream.flush();
      this.log(new String(this.request.getMessage()));
      this.log(strings[22]);
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      String connectionStatus = new LineReader(this.inputStream).readLine();
      this.log(strings[11]);
      this.log(connectionStatus);
      byte[] buf = new byte[(int) Math.min((long) this.readBufferSize, this.maxLength)];

      int i;
      for (long count = 0L; count < this.maxLength && (i = this.inputStream.read(buf)) != -1; this.fireProgress(count, 0)) {
        byteArrayOutputStream.write(buf, 0, i);
        count += (long) i;
      }

      this.log(new String(byteArrayOutputStream.toByteArray(), StandardCharsets.UTF_8));
      this.log(strings[26]);

      HttpResponse response = new HttpResponse(byteArrayOutputStream.toByteArray());
      response.setResponseCode(this.parseStatus(connectionStatus));
      response.setResponseMessage(this.parseHeaderValue(connectionStatus));
      return response;
    } catch (Exception e) {
      throw new HttpException(e.getMessage(), e);
    } finally {
      this.disconnect();
    }
  }

  protected int parseStatus(String status) {
    int s = -1;
    if (status != null) {
      StringTokenizer tokenizer = new StringTokenizer(status, " ");
      tokenizer.nextToken();
      s = Integer.parseInt(tokenizer.nextToken());
    }

    return s;
  }

  protected String parseHeaderValue(String status) {
    try {
      if (status == null) {
        return null;
      } else {
        StringTokenizer tokenizer = new StringTokenizer(status, " ");
        String firstPart = tokenizer.nextToken();
        StringTokenizer tokenizer2 = new StringTokenizer(firstPart, "");
        tokenizer2.nextToken();
        String secondPart = tokenizer2.nextToken();
        return secondPart;
      }
    } catch (Exception e) {
      return null;
    }
  }

  protected void log(String message) {
    if (this.debug) {
      this.log.println(message);
    }

  }

  protected void fireConnected() {
    ConnectedEvent event = new ConnectedEvent(this, this.request.getUrl());
    Iterator iterator = this.listeners.iterator();

    while (iterator.hasNext()) {
      ConnectionListener listener = (ConnectionListener) iterator.next();
      listener.onStatus(event);
    }

  }

  protected void fireProgress(long position, int type) {
    ErrorEvent event = new ErrorEvent(this, this.request.getUrl(), position, type);
    Iterator iterator = this.listeners.iterator();

    while (iterator.hasNext()) {
      ConnectionListener listener = (ConnectionListener) iterator.next();
      listener.onProgress(event);
    }

  }

  protected void fireDisconnected() {
    DisconnectedEvent event = new DisconnectedEvent(this, this.request.getUrl());
    Iterator iterator = this.listeners.iterator();

    while (iterator.hasNext()) {
      ConnectionListener listener = (ConnectionListener) iterator.next();
      listener.onError(event);
    }

  }

  // Decodes the string table from two length-prefixed chunks
  static {
    String[] decoded = new String[27];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    int segmentLength = 13;
    int key = 14;
    int position = -1;
    boolean lastChunk = false;

    while (true) {
      ++position;
      char[] chars = data.substring(position, position + segmentLength).toCharArray();

      for (int j = 0; j < chars.length; ++j) {
        int mask;
        switch (j % 7) {
          case 0:
            mask = 19;
            break;
          case 1:
            mask = 125;
            break;
          case 2:
            mask = 27;
            break;
          case 3:
            mask = 47;
            break;
          case 4:
            mask = 58;
            break;
          case 5:
            mask = 28;
            break;
          default:
            mask = 42;
            break;
        }
        chars[j] = (char) (chars[j] ^ (key ^ mask));
      }

      decoded[count++] = new String(chars).intern();
      position += segmentLength;
      if (position < dataLength) {
        segmentLength = data.charAt(position);
        continue;
      }

      if (lastChunk) {
        break;
      }

      data = "";
      dataLength = "".length();
      segmentLength = 2;
      position = -1;
      key = 5;
      lastChunk = true;
    }

    strings = decoded;
    DEFAULT_PROXY_TYPE = strings[17];
    CRLF = new byte[]{13, 10};
  }
}
