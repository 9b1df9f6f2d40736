package com.elrorio.inet.client.http.codec;

import com.elrorio.inet.client.http.message.Header;
import com.elrorio.inet.client.http.message.Response;
import com.elrorio.inet.client.http.message.StringCache;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class MessageSerializer implements Codec<StringCache> {

  private final static String FORMAT;
  private static final int BUFFER_SIZE = 64 * 1024;

  static {
    FORMAT = decode("", 106);
  }

  public static Response readMessage(InputStream stream) throws IOException {
    String protocol = TextIO.readToken(StandardCharsets.US_ASCII, stream);
    int code = Integer.parseInt(TextIO.readToken(StandardCharsets.US_ASCII, stream), 10);
    String reason = TextIO.readLine(StandardCharsets.US_ASCII, stream);
    Header[] headers = HeaderIO.readHeaders(stream);
    return new Response(protocol, code, reason, headers, stream);
  }

  public static void writeMessage(Response message, OutputStream stream) throws IOException {
    TextIO.writeText(String.format(FORMAT, message.protocol, message.statusCode, message.reason), StandardCharsets.US_ASCII, stream);
    HeaderIO.writeHeaders(message.headers, stream);
    IoUtils.copy(message.body, stream, BUFFER_SIZE);
  }

  @Override
  public StringCache read(InputStream stream) throws IOException {
    return readMessage(stream);
  }

  @Override
  public void write(StringCache message, OutputStream stream) throws IOException {
    writeMessage((Response) message, stream);
  }

  private static String decode(String chunk, int key) {
    char[] chars = chunk.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
    }
    return new String(chars).intern();
  }

  // Per-position mask of the string encoding.
  private static int mask(int index) {
    switch (index % 7) {
      case 0:
        return 111;
      case 1:
        return 80;
      case 2:
        return 119;
      case 3:
        return 57;
      case 4:
        return 1;
      case 5:
        return 44;
      default:
        return 5;
    }
  }
}
