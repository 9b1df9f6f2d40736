package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

class HttpRequestConnection implements AutoCloseable {

  private static final String headerName;

  // Decodes the header name.
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 14;
          break;
        case 1:
          mask = 95;
          break;
        case 2:
          mask = 105;
          break;
        case 3:
          mask = 94;
          break;
        case 4:
          mask = 81;
          break;
        case 5:
          mask = 36;
          break;
        default:
          mask = 88;
      }
      chars[index] = (char) (chars[index] ^ (61 ^ mask));
      index++;
    } while (index < chars.length);
    headerName = new String(chars).intern();
  }

  public final HttpURLConnection connection;

  private HttpRequestConnection(HttpURLConnection connection) {
    this.connection = connection;
  }

  public void setFixedLength(long value) {
    connection.setFixedLengthStreamingMode(value);
  }

  public void addHeader(String value) {
    connection.addRequestProperty(headerName, value);
  }

  public int getResponseCode() throws IOException {
    return connection.getResponseCode();
  }

  public InputStream openInputStream() throws IOException {
    return connection.getInputStream();
  }

  public OutputStream openOutputStream() throws IOException {
    return connection.getOutputStream();
  }

  public InputStream readErrorStream() {
    return connection.getErrorStream();
  }

  @Override
  public void close() {
    StreamUtils.closeQuietly(connection);
  }

  HttpRequestConnection(HttpURLConnection connection, StreamCtorToken token) {
    this(connection);
  }
}
