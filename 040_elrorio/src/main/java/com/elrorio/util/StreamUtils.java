package com.elrorio.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.channels.Channel;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StreamUtils {

  private StreamUtils() {
  }

  public static final int EOF = -1;

  private static String storedValue;

  public static IOException toIOException(final Throwable t) {
    return ErrorUtil.toIOException(t);
  }

  public static void closeQuietly(AutoCloseable ac) {
    if (ac == null) return;
    try {
      ac.close();
    } catch (Throwable t) {
      logWarning(strings[4], t);
    }
  }

  public static void closeQuietly(InputStream is) {
    if (is == null) return;
    try {
      is.close();
    } catch (Throwable t) {
      logWarning(strings[0], t);
    }
  }

  public static void closeQuietly(OutputStream os) {
    if (os == null) return;
    try {
      os.close();
    } catch (Throwable t) {
      logWarning(strings[1], t);
    }
  }

  public static void closeQuietly(InputStream is, OutputStream os) {
    closeQuietly(is);
    closeQuietly(os);
  }

  public static void closeQuietly(Reader r) {
    if (r == null) return;
    try {
      r.close();
    } catch (Throwable t) {
      logWarning(strings[3], t);
    }
  }

  public static void closeQuietly(Writer w) {
    if (w == null) return;
    try {
      w.close();
    } catch (Throwable t) {
      logWarning(strings[11], t);
    }
  }

  public static void closeQuietly(Socket s) {
    if (s == null) return;
    try {
      s.close();
    } catch (Throwable t) {
      logWarning(strings[6], t);
    }
  }

  public static void closeQuietly(ServerSocket ss) {
    if (ss == null) return;
    try {
      ss.close();
    } catch (Throwable t) {
      logWarning(strings[9], t);
    }
  }

  public static void closeQuietly(DatagramSocket ds) {
    if (ds == null) return;
    try {
      ds.close();
    } catch (Throwable t) {
      logWarning(strings[6], t);
    }
  }

  public static void disconnectQuietly(HttpURLConnection huc) {
    if (huc == null) return;
    try {
      huc.disconnect();
    } catch (Throwable t) {
      logWarning(strings[2], t);
    }
  }

  public static void closeQuietly(Closeable c) {
    if (c == null) return;
    try {
      c.close();
    } catch (Throwable t) {
      logWarning(strings[8], t);
    }
  }

  public static void closeQuietly(RandomAccessFile raf) {
    if (raf == null) return;
    try {
      raf.close();
    } catch (Throwable t) {
      logWarning(strings[5], t);
    }
  }

  public static void closeQuietly(Channel c) {
    if (c == null) return;
    try {
      c.close();
    } catch (Throwable t) {
      logWarning(strings[7], t);
    }
  }

  public static long copy(InputStream is, OutputStream os, int bufferSize)
      throws IOException {
    byte[] buffer = new byte[bufferSize];
    int read;
    long total = 0;
    while ((read = is.read(buffer)) != EOF) {
      os.write(buffer, 0, read);
      total += read;
      if (!Checks.isEnabled()) return total;
    }
    return total;
  }

  public static long copy(InputStream is, OutputStream os) throws IOException {
    return copy(is, os, 1024);
  }

  public static long copyToFile(InputStream is, File destinationFile, int bufferSize) throws IOException {
    try (OutputStream os = Files.newOutputStream(destinationFile.toPath())) {
      return copy(is, os, bufferSize);
    }
  }

  public static long copyToFile(InputStream is, File destinationFile) throws IOException {
    return copyToFile(is, destinationFile, 1024);
  }

  public static long copyFileToStream(File f, OutputStream os, int bufferSize) throws IOException {
    try (InputStream is = Files.newInputStream(f.toPath())) {
      return copy(is, os, bufferSize);
    }
  }

  public static long copyFileToStream(File f, OutputStream os) throws IOException {
    return copyFileToStream(f, os, 1024);
  }

  public static long copy(Reader r, Writer w, int bufferSize) throws IOException {
    char[] buffer = new char[bufferSize];
    int read;
    long total = 0;
    while ((read = r.read(buffer)) != EOF) {
      w.write(buffer, 0, read);
      total += read;
      if (Checks.isDisabled()) return total;
    }
    return total;
  }

  public static void copyLines(BufferedReader reader, BufferedWriter writer)
      throws IOException {
    String line;
    while ((line = reader.readLine()) != null) {
      writer.write(line);
      writer.newLine();
      if (Checks.isDisabled()) return;
    }
    writer.flush();
  }

  public static long copyFile(File inFile, File outFile) throws IOException {
    try (InputStream is = Files.newInputStream(inFile.toPath());
         OutputStream os = Files.newOutputStream(outFile.toPath())) {
      return copy(is, os);
    }
  }

  public static File transferFile(File src, File dest) throws IOException {
    FileChannel sourceChannel = null;
    WritableByteChannel destinationChannel = null;
    try {
      sourceChannel = new FileInputStream(src).getChannel();
      destinationChannel = Channels.newChannel(Files.newOutputStream(dest.toPath()));
      sourceChannel.transferTo(0, sourceChannel.size(), destinationChannel);
      return dest;
    } finally {
      StreamUtils.closeQuietly(sourceChannel);
      StreamUtils.closeQuietly(destinationChannel);
    }
  }

  public static long downloadToFile(URL remoteUrl, File destinationFile) throws IOException {
    try (InputStream is = remoteUrl.openStream();
         OutputStream os = Files.newOutputStream(destinationFile.toPath())) {
      return copy(is, os);
    }
  }

  public static long uploadFromFile(File sourceFile, URL remoteUrl)
      throws IOException {
    try (InputStream is = Files.newInputStream(sourceFile.toPath());
         OutputStream os = remoteUrl.openConnection().getOutputStream()) {
      return copy(is, os);
    }
  }

  public static int readUnsignedByte(InputStream in) throws IOException {
    int b = in.read();
    if (b == EOF) throw new EOFException();

    return b & 0xFF;
  }

  public static byte[] readFully(byte[] b, InputStream in) throws IOException {
    return readFully(b, 0, b.length, in);
  }

  public static byte[] readFully(byte[] b, int offset, int length, InputStream in)
      throws IOException {
    int readLen;
    while (length > 0 && (readLen = in.read(b, offset, length)) != EOF) {
      offset += readLen;
      length -= readLen;
      if (Checks.isDisabled()) return b;
    }
    if (length > 0) throw new EOFException();
    return b;
  }

  public static byte[] readAllBytes(InputStream is) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    int single;
    while ((single = is.read()) != EOF) {
      if (!Checks.isEnabled()) break;
      baos.write(single);
    }
    return baos.toByteArray();
  }

  public static String readString(InputStream is, Charset charset) throws IOException {
    return new String(readAllBytes(is), charset);
  }

  public static String readString(Reader r) throws IOException {
    StringBuilder builder = new StringBuilder();
    int single;
    while ((single = r.read()) != EOF) {
      builder.append((char) single);
      if (!Checks.isEnabled()) break;
    }
    return builder.toString();
  }

  public static byte[] readUntil(InputStream in, byte[] delimiter, boolean keepDelimiter) throws IOException {
    ByteBuffer2 buf = new ByteBuffer2(64);
    int count = readUntilDelimiter(in, buf, delimiter, keepDelimiter, Integer.MAX_VALUE);

    return (count != EOF ? buf.toByteArray() : null);
  }

  public static int readUntilDelimiter(InputStream in, ByteBuffer2 buf,
      byte[] delimiter, boolean keepDelimiter, int maxLen) throws IOException {
    boolean anyRead = false;
    int count = 0;

    int c;
    while ((c = in.read()) != EOF) {
      anyRead = true;
      count++;
      buf.append((byte) c);
      boolean found = false;
      int pos = 0;
      // match the delimiter byte by byte starting at the current byte
      while (c != EOF && c == (delimiter[pos] & 0xFF)) {
        pos++;
        if (pos == delimiter.length) {
          found = true;
          break;
        }
        c = in.read();
        count++;
        buf.append((byte) c);
      }
      if (c == EOF || found || count >= maxLen) break;
    }
    if (!keepDelimiter && anyRead && buf.endsWith(delimiter)) {
      buf.setLength(buf.length() - delimiter.length);
      count -= delimiter.length;
    }

    return (anyRead ? count : EOF);
  }

  public static int readUntilDelimiter(Reader r, StringBuffer sb,
      String delimiter, boolean keepDelimiter) throws IOException {
    return readUntilDelimiter(r, sb, delimiter, keepDelimiter, Integer.MAX_VALUE);
  }

  public static int readUntilDelimiter(Reader r, StringBuffer sb,
      String delimiter, boolean keepDelimiter, int maxLen) throws IOException {
    boolean anyRead = false;
    int count = 0;

    int c;
    while ((c = r.read()) != EOF) {
      anyRead = true;
      count++;
      sb.append((char) c);
      boolean found = false;
      int pos = 0;
      // match the delimiter char by char starting at the current char
      while (c != EOF && c == delimiter.charAt(pos)) {
        pos++;
        if (pos == delimiter.length()) {
          found = true;
          break;
        }
        c = r.read();
        count++;
        sb.append((char) c);
      }
      if (c == EOF || found || count >= maxLen) break;
    }
    if (!keepDelimiter && anyRead) {
      int delimiterStart = sb.length() - delimiter.length();
      if (delimiterStart >= 0 && sb.toString().lastIndexOf(delimiter) == delimiterStart) {
        sb.delete(delimiterStart, sb.length());
        count -= delimiter.length();
      }
    }

    return (anyRead ? count : EOF);
  }

  public static Properties loadProperties(InputStream is, Properties defaults)
      throws IOException {
    Properties props = new Properties(defaults);
    props.load(new InputStreamReader(is, StandardCharsets.UTF_8));
    return props;
  }

  public static void storeProperties(Properties props, String comments, OutputStream os)
      throws IOException {
    OutputStreamWriter osw = new OutputStreamWriter(os, StandardCharsets.UTF_8);
    props.store(osw, comments);
    osw.flush();
  }

  public static byte[] readAllBytesClosing(InputStream is) throws IOException {
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      copy(is, baos);
      return baos.toByteArray();
    } finally {
      closeQuietly(is);
    }
  }

  public static String readStringClosing(Reader r) throws IOException {
    try {
      StringWriter sw = new StringWriter();
      copy(r, sw, 1024);
      return (sw.toString());
    } finally {
      closeQuietly(r);
    }
  }

  public static byte[] readFileBytes(File f) throws IOException {
    return readAllBytesClosing(Files.newInputStream(f.toPath()));
  }

  public static String readFileString(File f, Charset charset) throws IOException {
    try (InputStream is = Files.newInputStream(f.toPath())) {
      return readStringClosing(new InputStreamReader(is, charset));
    }
  }

  public static Properties loadPropertiesClosing(InputStream is, Properties defaults)
      throws IOException {
    try {
      return loadProperties(is, defaults);
    } finally {
      closeQuietly(is);
    }
  }

  public static Properties loadProperties(File f, Properties defaults)
      throws IOException {
    return loadPropertiesClosing(Files.newInputStream(f.toPath()), defaults);
  }

  public static Properties loadResourceProperties(Class c,
      String resource, Properties defaults) throws IOException {
    return loadPropertiesClosing(c.getResourceAsStream(resource), defaults);
  }

  public static void writeBytes(byte[] bytes, OutputStream os)
      throws IOException {
    try {
      os.write(bytes);
      os.flush();
    } finally {
      closeQuietly(os);
    }
  }

  public static void writeString(String s, Writer w) throws IOException {
    try {
      w.write(s);
    } finally {
      closeQuietly(w);
    }
  }

  public static void copyClosing(InputStream is, OutputStream os)
      throws IOException {
    try {
      copy(is, os, 1024);
      os.flush();
    } finally {
      closeQuietly(is, os);
    }
  }

  public static File writeFile(byte[] bytes, File f) throws IOException {
    writeBytes(bytes, Files.newOutputStream(f.toPath()));
    return f;
  }

  public static File writeStreamToFile(InputStream is, File f) throws IOException {
    try (OutputStream os = Files.newOutputStream(f.toPath())) {
      copy(is, os, 1024);
      return f;
    } finally {
      closeQuietly(is);
    }
  }

  public static void copyFileToStreamClosing(File f, OutputStream os)
      throws IOException {
    try (InputStream is = Files.newInputStream(f.toPath())) {
      copy(is, os, 1024);
      os.flush();
    } finally {
      closeQuietly(os);
    }
  }

  public static void writeStringToFile(String s, File f, Charset charset)
      throws IOException {
    try (OutputStream os = Files.newOutputStream(f.toPath())) {
      writeString(s, new OutputStreamWriter(os, charset));
    }
  }

  public static void storePropertiesClosing(Properties p, String comments,
      OutputStream os) throws IOException {
    try {
      storeProperties(p, comments, os);
      os.flush();
    } finally {
      closeQuietly(os);
    }
  }

  public static void storeProperties(Properties p, String comments, File f)
      throws IOException {
    storePropertiesClosing(p, comments, Files.newOutputStream(f.toPath()));
  }

  private static void logWarning(String message, Throwable t) {
    Logger logger = Logger.getLogger(strings[10]);
    logger.log(Level.WARNING, message, t);
  }

  private static final String[] strings;

  // Decodes the string table: two blocks of length-prefixed, XOR-masked segments
  static {
    setStoredValue(null);
    String[] decoded = new String[12];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int segmentLength = 21;
    int position = -1;
    int mask = 49;
    boolean secondBlock = false;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + segmentLength).toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 7) {
          case 0:
            key = 107;
            break;
          case 1:
            key = 69;
            break;
          case 2:
            key = 48;
            break;
          case 3:
            key = 102;
            break;
          case 4:
            key = 64;
            break;
          case 5:
            key = 15;
            break;
          default:
            key = 90;
            break;
        }
        chars[i] = (char) (chars[i] ^ (mask ^ key));
      }
      decoded[count++] = new String(chars).intern();
      position += segmentLength;
      if (position < dataLength) {
        segmentLength = data.charAt(position);
        continue;
      }
      if (secondBlock) {
        break;
      }
      secondBlock = true;
      data = "";
      dataLength = data.length();
      segmentLength = 15;
      position = -1;
      mask = 48;
    }
    strings = decoded;
  }

  public static void setStoredValue(String value) {
    StreamUtils.storedValue = value;
  }

  public static String getStoredValue() {
    return storedValue;
  }

}
