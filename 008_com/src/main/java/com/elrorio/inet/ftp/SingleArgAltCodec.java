package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.CommandCodec;
import com.elrorio.inet.ftp.command.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for {@link ArgumentCommand}, a command with a single string argument.
 */
public final class SingleArgAltCodec implements CommandCodec {

  private static final String[] strings = {
    unmask(toMaskedChars("")),
    unmask(toMaskedChars("")),
    unmask(toMaskedChars(""))
  };

  public String getTag() {
    return strings[0];
  }

  public Class getHandledClass() {
    return ArgumentCommand.class;
  }

  public String getLabel() {
    return strings[1];
  }

  public boolean isDated() {
    return true;
  }

  public void write(Command command, OutputStream stream) throws IOException {
    ArgumentCommand command0 = (ArgumentCommand)command;

    Lexeme.writeValue(getTag(), strings[2], false, false, stream);
    Lexeme.writeValue(command0.getArgument(), strings[2], false, true, stream);
  }

  public Command read(ConnectionContext context, InputStream stream) throws IOException {
    String keyword = Lexeme.readValue(stream, false, strings[2]);

    if (!keyword.equalsIgnoreCase(getTag())) {
      return null;
    }

    String arg = Lexeme.readValue(stream, true, strings[2]);
    return new ArgumentCommand(context, arg);
  }

  /**
   * Converts the specified string to an array of characters and xors
   * the first character when the string is shorter than two characters.
   *
   * @param from the string to start with
   * @return the char array
   */
  private static char[] toMaskedChars(String from) {
    char[] to = from.toCharArray();
    if (to.length < 2) {
      to[0] ^= 49;
    }
    return to;
  }

  /**
   * Xors every character of the specified array with a key cycling over five values
   * and returns the result as an interned string. The array is changed in place.
   *
   * @param masked the xored char array
   * @return the decoded interned string
   */
  private static String unmask(char[] masked) {
    for (int i = 0, len = masked.length; i < len; i++) {
      masked[i] ^= (i % 5 == 0) ? 58 :
                   (i % 5 == 1) ? 118 :
                   (i % 5 == 2) ? 106 :
                   (i % 5 == 3) ? 117 : 49;
    }

    return new String(masked).intern();
  }
}
