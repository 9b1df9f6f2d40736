package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.util.event.EventHandler;

public final class ParameterlessCommand2 extends Command {

  private static final String name = decodeString(decodeChars(""));
  
  public ParameterlessCommand2(ConnectionContext context) {
    super(context);
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getParametersString() {
    return "";
  }

  @Override
  protected void accept(EventHandler eventHandler) {
    ((ParameterlessCommandHandler) eventHandler).handleParameterlessCommand(this);
  }

  private static char[] decodeChars(String encoded) {
    char[] chars = encoded.toCharArray();
    // single-character strings carry an extra mask
    if (chars.length < 2) {
      chars[0] ^= 2;
    }
    return chars;
  }
  
  // XOR with a repeating five-value key
  private static String decodeString(char[] encoded) {
    for (int i = 0; i < encoded.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 62;
          break;
        case 1:
          key = 82;
          break;
        case 2:
          key = 65;
          break;
        case 3:
          key = 73;
          break;
        default:
          key = 2;
          break;
      }
      encoded[i] = (char) (encoded[i] ^ key);
    }
    return new String(encoded).intern();
  }
}
