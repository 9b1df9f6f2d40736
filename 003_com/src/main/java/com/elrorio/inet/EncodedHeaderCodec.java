package com.elrorio.inet;

import com.elrorio.inet.events.CommandCodec;
import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.events.Event2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EncodedHeaderCodec implements CommandCodec {

  public String getTag() {
    return strings[1];
  }

  public Class getMessageClass() {
    return ObjectEvent.class;
  }

  public String getDescription() {
    return strings[0];
  }

  public boolean isTextual() {
    return false;
  }

  public void write(Message event, OutputStream out) throws IOException {
    ObjectEvent typed = (ObjectEvent) event;
    Lexeme.writeValue(getTag(), strings[2], false, false, out);
    Lexeme.writeValue(AddressFormat.format(typed.getTarget()), strings[2], false, true, out);
  }

  public Event2 read(Connection2 session, InputStream in) throws IOException {
    String header = Lexeme.readValue(in, false, strings[2]);
    if (!header.equalsIgnoreCase(getTag())) return null;
    String content = Lexeme.readValue(in, true, strings[2]);
    Address address = AddressFormat.parse(content);
    return new ObjectEvent(session, address);
  }

  private static final String[] strings = {
    unscrambleString(scrambleChars("")),
    unscrambleString(scrambleChars("")),
    unscrambleString(scrambleChars("")),
  };

  private static char[] scrambleChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 0x5a);
    }
    return chars;
  }

  // XORs each character with a repeating five-value key.
  private static String unscrambleString(char[] chars) {
    char[] result = chars;
    for (int i = 0, n = result.length; i < n; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 0x68;
          break;
        case 1:
          key = 0x50;
          break;
        case 2:
          key = 0x1a;
          break;
        case 3:
          key = 0x23;
          break;
        default:
          key = 0x5a;
      }
      result[i] = (char) (result[i] ^ key);
    }
    return new String(result).intern();
  }

}
