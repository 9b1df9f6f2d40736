package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.FileMessage;
import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class FileMessageCodec extends CodecBase {

  @Override
  public Message read(InputStream in) throws IOException {
    try {
      String line = readLine(in);
      Scanner scanner = new Scanner(line).useDelimiter(" ");
      String mode = scanner.next();
      long length = scanner.nextLong(10);
      String fileName = scanner.skip(" ").nextLine();
      return new FileMessage(fileName, length, mode);
    } catch (Exception exception) {
      throw IoUtils.toIOException(exception);
    }
  }

  @Override
  public void write(Message message, OutputStream out) throws IOException {
    FileMessage m = (FileMessage)message;
    String data = String.format(com.elrorio.inet.scp.protocol.marshaling.FileMessageCodec.fileFormat, m.fileMode, m.fileLength, m.fileName);
    byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
  
    String[] cached = CodecBase.getCachedStrings();
    out.write(bytes);
    out.write(EOL);
    if (Parameters.getCachedStrings() == null) {
      setCachedStrings(new String[3]);
    }
  }
  private static final String fileFormat;

  static {
    // decode the format string
    char[] chars = "".toCharArray();
    int j = 0;
    do {
      int key;
      switch (j % 7) {
        case 0:
          key = 80;
          break;
        case 1:
          key = 117;
          break;
        case 2:
          key = 88;
          break;
        case 3:
          key = 16;
          break;
        case 4:
          key = 123;
          break;
        case 5:
          key = 54;
          break;
        default:
          key = 35;
      }
      chars[j] = (char) (chars[j] ^ (106 ^ key));
      j++;
    } while (j < chars.length);
    fileFormat = new String(chars).intern();
  }

}
