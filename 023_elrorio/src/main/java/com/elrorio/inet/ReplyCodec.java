package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ReplyCodec
    implements BinaryCodecHandler {

  // constants ------------------------------------------------------------------------------------

  private static final String name = xorDecode(toXorChars(""));

  // public ---------------------------------------------------------------------------------------

  public String getName() {
    return name;
  }

  public Class[] getMessageClasses() {
    return new Class[]{AuthenticatedCommand.class};
  }

  public void write(PositionedEvent request, OutputStream outputStream)
      throws IOException {
    AuthenticatedCommand command = (AuthenticatedCommand) request;
    if (command.getExtra() == null) {

      BooleanFlag.writeFlag(false, outputStream);
      StreamIo.writeBytes(command.getNameBytes(), outputStream);
      StreamIo.writeBytes(command.getToken(), outputStream);

    }
    else {
      BooleanFlag.writeFlag(true, outputStream);
      StreamIo.writeBytes(command.getNameBytes(), outputStream);
      StreamIo.writeBytes(command.getToken(), outputStream);
      StreamIo.writeBytes(command.getExtra(), outputStream);
    }
  }

  public PositionedEvent read(Session connection,
                              byte[] commandName, byte[] token, InputStream inputStream)
      throws IOException {
    boolean emptyName = BooleanFlag.readFlag(inputStream);
    byte[] blob = StreamIo.readBytes(inputStream);
    byte[] blob2 = StreamIo.readBytes(inputStream);
    byte[] blob3 = emptyName ? 
        StreamIo.readBytes(inputStream) : null;
    return new AuthenticatedCommand(connection, commandName, token, blob, blob2,
        blob3);
  }

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 0x15);
    }
    return chars;
  }

  private static String xorDecode(char[] chars) {
    for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
      char b = chars[i];
      byte k;
      switch (i % 5) {

        case 0: {
          k = 22;
          break;
        }

        case 1: {
          k = 116;
          break;
        }

        case 2: {
          k = 89;
          break;
        }

        case 3: {
          k = 78;
          break;
        }

        default: {
          k = 21;
          break;
        }

      }
      chars[i] = (char) (b ^ k);
    }
    return new String(chars).intern();
  }

}
