package com.elrorio.inet;

import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

class HttpConnectionWrapper implements AutoCloseable {

  public final HttpURLConnection connection;

  HttpConnectionWrapper(HttpURLConnection connection) {
    this.connection = connection;
  }
  
  public void setFixedLength(long length) {
    this.connection.setFixedLengthStreamingMode(length);
  }

  public long getContentLength() {
    return this.connection.getContentLength();
  }

  public String getHeaderField(String name) {
    return this.connection.getHeaderField(name);
  }

  public int getResponseCode() throws IOException {
    return this.connection.getResponseCode();
  }

  public String getResponseMessage() throws IOException {
    return this.connection.getResponseMessage();
  }

  public InputStream getInputStream() throws IOException {
    return this.connection.getInputStream();
  }

  public OutputStream getOutputStream() throws IOException {
    return this.connection.getOutputStream();
  }
  
  public InputStream getErrorStream() {
    return this.connection.getErrorStream();
  }

  @Override
  public void close() {
    IoUtils.closeQuietly(this.connection);
  }

}
