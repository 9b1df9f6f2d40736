package com.elrorio.inet;

import com.elrorio.inet.events.CommandCodec;
import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.events.Event2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TextCodec
    implements CommandCodec {

  public TextCodec() {
  }

  public String getTag() {
    return strings[2];
  }

  public Class getMessageClass() {
    return TextCommand2.class;
  }

  public String getDescription() {
    return strings[0];
  }

  public boolean isTextual() {
    return false;
  }

  public void write(Message event, OutputStream outputStream)
      throws IOException {
    TextCommand2 command = (TextCommand2) event;
    Lexeme.writeValue(getTag(), strings[1], false, false, outputStream);
    Lexeme.writeValue(command.getText(), strings[1], false, true, outputStream);
  }

  public Event2 read(Connection2 source, InputStream inputStream)
      throws IOException {
    String type = Lexeme.readValue(inputStream, false, strings[1]);
    if (!type.equalsIgnoreCase(getTag())) return null;
    String text = Lexeme.readValue(inputStream, true, strings[1]);
    return new TextCommand2(source, text);
  }

  private static final String []strings = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

  private static char[] decodeChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) chars[0] = ((char) (chars[0] ^ 71));
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      char c = chars[i];
      switch (i % 5) {
        case 0:  c = (char) (c ^ 76); break;
        case 1:  c = (char) (c ^ 28); break;
        case 2:  c = (char) (c ^ 31); break;
        case 3:  c = (char) (c ^ 28); break;
        default:  c = (char) (c ^ 71); break;
      }
      chars[i] = c;
    }
    return new String(chars).intern();
  }
}
