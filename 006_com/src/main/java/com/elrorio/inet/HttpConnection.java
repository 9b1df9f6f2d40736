package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import com.elrorio.util.StreamUtils;

class HttpConnection implements AutoCloseable {
   public final HttpURLConnection connection;

   private HttpConnection(HttpURLConnection connection) {
      this.connection = connection;
   }

   public void setFixedLength(long bytes) {
      this.connection.setFixedLengthStreamingMode(bytes);
   }

   public long getContentLength() {
      return this.connection.getContentLength();
   }

   public String getHeader(String name) {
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
      StreamUtils.closeQuietly(this.connection);
   }

   // Access constructor; the marker argument is not used.
   HttpConnection(HttpURLConnection connection, PrintWorkingDirectoryCommand marker) {
      this(connection);
   }
}
