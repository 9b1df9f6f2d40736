package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.inet.ftp.command.CommandCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MakeDirectoryCodec implements CommandCodec {

  public String getTag() {
    return strings[0];
  }

  public Class getHandledClass() {
    return MakeDirectoryCommand.class;
  }

  public String getLabel() {
    return strings[1];
  }

  public boolean isDated() {
    return false;
  }

  public void write(Command command, OutputStream out) throws IOException {
    MakeDirectoryCommand event = (MakeDirectoryCommand) command;
    Lexeme.writeValue(getTag(), strings[2], false, false, out);
    Lexeme.writeValue(event.getDirectory(), strings[2], false, true, out);
  }

  public Command read(ConnectionContext context, InputStream in) throws IOException {
    String name = Lexeme.readValue(in, false, strings[2]);
    if (!name.equalsIgnoreCase(getTag())) {
      return null;
    }
    String dir = Lexeme.readValue(in, true, strings[2]);
    return new MakeDirectoryCommand(context, dir);
  }

  private static final String[] strings = {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars(""))
  };

  private static char[] decodeChars(String encoded) {
    char[] chars = encoded.toCharArray();
    // single-character strings carry an extra mask
    if (chars.length < 2) {
      chars[0] ^= 0x13;
    }
    return chars;
  }
  
  // XOR with a repeating five-value key
  private static String decodeString(char[] encoded) {
    for (int i = 0; i < encoded.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 87;
          break;
        case 1:
          key = 29;
          break;
        case 2:
          key = 73;
          break;
        case 3:
          key = 11;
          break;
        default:
          key = 19;
          break;
      }
      encoded[i] = (char) (encoded[i] ^ key);
    }
    return new String(encoded).intern();
  }
}
