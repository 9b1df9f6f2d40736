package com.elrorio.codec;

import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataWriter;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.PublicKey;

import javax.net.ssl.HttpsURLConnection;

public class LicenseSender {

  public static LicenseSender forKey(PublicKey key) {
    return new LicenseSender(new LicenseWriter(key));
  }

  private final DataWriter<License> writer;

  public LicenseSender(DataWriter<License> writer) {
    Preconditions.requireNonNull(writer);
    this.writer = writer;
  }

  public void send(License license) {

    HttpURLConnection connection = null;
    try {
      connection = openConnection2();

      byte[] bytes = serialize(license);
      connection.setFixedLengthStreamingMode(bytes.length);

      try (OutputStream out = connection.getOutputStream()) {
        out.write(bytes);
        out.flush();
      }

      checkResponse(connection);

    } catch (Exception ignored) {

    } finally {
      StreamUtils.closeQuietly(connection);
    }
  }

  private byte[] serialize(License license) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    writer.write(license, out);
    return out.toByteArray();
  }

  private HttpURLConnection openConnection2() throws Exception {

      URL url = new URL(strings[1]);
      HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
      connection.setSSLSocketFactory(SslContextFactory.defaultContext().getSocketFactory());
      connection.setRequestMethod(strings[0]);
      connection.setUseCaches(false);
      connection.setDoOutput(true);
      connection.setDoInput(true);
      connection.setRequestProperty(strings[3], strings[2]);

      return connection;
  }

  private void checkResponse(HttpURLConnection connection) throws Exception {

    if (HttpURLConnection.HTTP_GONE == connection.getResponseCode()) {

        throw new OperationException();
    }
  }

  private static final String[] strings;

  // Decodes the string constants of this class from two encoded sections
  static {
    String[] decoded = new String[4];
    int count = 0;
    String data = "";
    int length = data.length();
    char partLength = '\u0004';
    int key = 11;
    boolean lastSection = false;
    int position = -1;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 95;
            break;
          case 1:
            mask = 64;
            break;
          case 2:
            mask = 38;
            break;
          case 3:
            mask = 64;
            break;
          case 4:
            mask = 22;
            break;
          case 5:
            mask = 10;
            break;
          default:
            mask = 2;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += partLength;
      if (position < length) {
        partLength = data.charAt(position);
        continue;
      }
      if (lastSection) {
        break;
      }
      data = "";
      length = data.length();
      partLength = '\n';
      position = -1;
      key = 28;
      lastSection = true;
    }
    strings = decoded;
  }
}
