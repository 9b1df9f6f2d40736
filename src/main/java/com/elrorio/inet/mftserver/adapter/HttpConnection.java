package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

class HttpConnection implements AutoCloseable {

  public final HttpURLConnection connection;

  private HttpConnection(HttpURLConnection connection) {
    this.connection = connection;
  }

  public void setFixedLength(long length) {
    connection.setFixedLengthStreamingMode(length);
  }

  public int getResponseCode() throws IOException {
    return connection.getResponseCode();
  }

  public InputStream getInputStream() throws IOException {
    return connection.getInputStream();
  }

  public OutputStream getOutputStream() throws IOException {
    return connection.getOutputStream();
  }

  public InputStream getErrorStream() {
    return connection.getErrorStream();
  }

  @Override
  public void close() {
    IoUtils.closeQuietly(connection);
  }

  HttpConnection(HttpURLConnection connection, ConstructorMarker marker) {
    this(connection);
  }

}
