package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.EndDirectoryMessage;
import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EndDirectoryMessageCodec extends CodecBase {

  @Override
  public Message read(InputStream in) throws IOException {
    int c = ByteCodec.readValue(in) & 0xff;
    if (c != '\n') throw new IOException(endErrorMessage);
    return new EndDirectoryMessage();
  }

  @Override
  public void write(Message message, OutputStream out) throws IOException {
    out.write(EOL);
  }
  private static final String endErrorMessage;

  static {
    // decode the error message
    char[] chars = "".toCharArray();
    int j = 0;
    do {
      int key;
      switch (j % 7) {
        case 0:
          key = 17;
          break;
        case 1:
          key = 97;
          break;
        case 2:
          key = 86;
          break;
        case 3:
          key = 4;
          break;
        case 4:
          key = 102;
          break;
        case 5:
          key = 98;
          break;
        default:
          key = 93;
      }
      chars[j] = (char) (chars[j] ^ (107 ^ key));
      j++;
    } while (j < chars.length);
    endErrorMessage = new String(chars).intern();
  }

}
