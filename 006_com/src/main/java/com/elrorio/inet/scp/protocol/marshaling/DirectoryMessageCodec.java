package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.DirectoryMessage;
import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class DirectoryMessageCodec extends CodecBase {

  @Override
  public Message read(InputStream in) throws IOException {
    try {
      String line = readLine(in);
      Scanner scanner = new Scanner(line).useDelimiter(" ");
      final String mode = scanner.next();
      String lenToIgnore = scanner.next();
      String name = scanner.skip(" ").nextLine();
      return new DirectoryMessage(name, mode);
    } catch (Exception exception) {
      throw IoUtils.toIOException(exception);
    }
  }

  @Override
  public void write(Message message, OutputStream out) throws IOException {
    DirectoryMessage m = (DirectoryMessage)message;
    String data = String.format(com.elrorio.inet.scp.protocol.marshaling.DirectoryMessageCodec.directoryFormat, m.directoryMode, m.directoryName);
    out.write(data.getBytes(StandardCharsets.UTF_8));
    out.write(EOL);
  }
  private static final String directoryFormat;

  static {
    // decode the format string
    char[] chars = "".toCharArray();
    int j = 0;
    do {
      int key;
      switch (j % 7) {
        case 0:
          key = 59;
          break;
        case 1:
          key = 82;
          break;
        case 2:
          key = 113;
          break;
        case 3:
          key = 84;
          break;
        case 4:
          key = 60;
          break;
        case 5:
          key = 72;
          break;
        default:
          key = 30;
      }
      chars[j] = (char) (chars[j] ^ (76 ^ key));
      j++;
    } while (j < chars.length);
    directoryFormat = new String(chars).intern();
  }

}
