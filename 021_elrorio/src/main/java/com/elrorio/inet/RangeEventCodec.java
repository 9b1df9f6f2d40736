package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class RangeEventCodec implements MessageCodec {
  
  private static final String strings[] = new String[] {
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare(""))
  };
  
  public String getKeyword() {
    return strings[1];
  }
  
  public Class getMessageClass() {
    return RangeEvent.class;
  }
  
  public String getCode() {
    return strings[0];
  }
  
  public boolean isEnabled() {
    return true;
  }

  public void write(Message message, OutputStream outputStream) throws IOException {
    RangeEvent ev = (RangeEvent) message;
    StringIo.write(getKeyword(), strings[2], false, false, outputStream);
    StringIo.write(ev.getKey(), strings[2], true, true, outputStream);
    // Missing bounds are left out, matching what read() accepts.
    if (ev.getMinValue() != null) {
      StringIo.write(ev.getMinValue().toString(), strings[2], false, true, outputStream);
    }
    if (ev.getMaxValue() != null) {
      StringIo.write(ev.getMaxValue().toString(), strings[2], false, true, outputStream);
    }
  }
  
  public Message read(Session connection, InputStream inputStream) throws IOException {
    if (!StringIo.readToken(inputStream, false, strings[2]).equalsIgnoreCase(getKeyword())) {
      return null;
    }
    String key = StringIo.readString(inputStream, strings[2]);
    String minValue = StringIo.readToken(inputStream, false, strings[2]);
    String maxValue = StringIo.readToken(inputStream, false, strings[2]);
    if (minValue != null && maxValue != null) {
      return new RangeEvent(connection, key, new Long(minValue), new Long(maxValue));
    } else if (minValue != null) {
      return new RangeEvent(connection, key, null, new Long(minValue));
    } else {
      return new RangeEvent(connection, key, null, null);
    }
  }

  // Restores the obfuscated string constants.
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x5b;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    for (int i = 0, n = chars.length; i < n; ++i) {
      char c = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 0x50;
                    break;
        case 1:
          key = 0x36;
                    break;
        case 2:
          key = 0x25;
                    break;
        case 3:
          key = 0x12;
                    break;
        default:
          key = 0x5b;
      }
      chars[i] = (char) (c ^ key);
    }
    return new String(chars).intern();
  }
}
