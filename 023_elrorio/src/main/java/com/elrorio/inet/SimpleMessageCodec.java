package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.Notifications.Codec2;
import com.elrorio.inet.ftp.common.Command;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.elrorio.inet.ftp.common.commands.Lexeme;

public final class SimpleMessageCodec implements Codec2 {

  public String getCommand() {
    return strings[3];
  }

  public Class getEventClass() {
    return NoArgsEvent.class;
  }

  public String getSyntax() {
    return strings[2];
  }

  public boolean isMultiline() {
    return false;
  }

  public void write(Command command, OutputStream out) throws IOException {
    Assert.areEqual(command.getClass(), getClass(), strings[1]);
    Lexeme.writeValue(getCommand(), strings[0], false, false, out);
  }

  public Command read(Session connection, InputStream in) throws IOException {
    String id = Lexeme.readValue(in, false, strings[0]);
    if (!id.equalsIgnoreCase(getCommand())) {
      return null;
    }
    return new NoArgsEvent(connection);
  }

  private static final String[] strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

  private static char[] toChars(String str) {
    char[] toChars = str.toCharArray();
    if (toChars.length < 2) {
        toChars[0] ^= 100;
    }
    return toChars;
  }

  private static String decode(char[] chars) {
    char[] cc = chars;
    for (int i = 0, length = cc.length; i < length; i++) {
      chars[i] ^= i % 5 == 0 ? 36 : i % 5 == 1 ? 51 : i % 5 == 2 ? 52 : i % 5 == 3 ? 77 : 100;
    }
    return new String(chars).intern();
  }
}
