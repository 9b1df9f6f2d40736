package com.elrorio.inet;

import com.elrorio.inet.codec.CommandCodec;
import com.elrorio.inet.codec.Event2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EncodedHeaderCodec implements CommandCodec {

  public String getTag() {
    return strings[1];
  }

  public Class getValueClass() {
    return ObjectEvent.class;
  }

  public String getAltTag() {
    return strings[0];
  }

  public boolean isTextual() {
    return false;
  }

  public void write(Event2 event, OutputStream out) throws IOException {
    ObjectEvent typed = (ObjectEvent) event;
    HeaderFields.writeField(getTag(), strings[2], false, false, out);
    HeaderFields.writeField(AddressFormat.format(typed.getTarget()), strings[2], false, true, out);
  }

  public Event2 read(Connection2 session, InputStream in) throws IOException {
    String header = HeaderFields.readField(in, false, strings[2]);
    if (!header.equalsIgnoreCase(getTag())) return null;
    String content = HeaderFields.readField(in, true, strings[2]);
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
