package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.Notifications.Codec2;
import com.elrorio.inet.ftp.common.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.elrorio.inet.ftp.common.commands.Lexeme;

public final class TextMessageCodec implements Codec2 {

  public String getCommand() {
    return strings[0];
  }

  public Class getEventClass() {
    return ValidatedStringEvent.class;
  }

  public String getSyntax() {
    return strings[1];
  }

  public boolean isMultiline() {
    return false;
  }

  public void write(Command command, OutputStream out) throws IOException {
    ValidatedStringEvent event = (ValidatedStringEvent) command;
    Lexeme.writeValue(getCommand(), strings[2], false, false, out);
    Lexeme.writeValue(event.getText(), strings[2], false, true, out);
  }

  public Command read(Session connection, InputStream in) throws IOException {
    String id = Lexeme.readValue(in, false, strings[2]);
    if (!id.equalsIgnoreCase(getCommand())) {
      return null;
    }
    String text = Lexeme.readValue(in, true, strings[2]);
    return new ValidatedStringEvent(connection, text);
  }

  private static final String[] strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars(""))};

  private static char[] toChars(String str) {
    char[] toChars = str.toCharArray();
    if (toChars.length < 2) {
        toChars[0] ^= 85;
    }
    return toChars;
  }

  private static String decode(char[] chars) {
    char[] cc = chars;
    for (int i = 0, length = cc.length; i < length; i++) {
      chars[i] ^= i % 5 == 0 ? 29 : i % 5 == 1 ? 88 : i % 5 == 2 ? 37 : i % 5 == 3 ? 83 : 85;
    }
    return new String(chars).intern();
  }
}
