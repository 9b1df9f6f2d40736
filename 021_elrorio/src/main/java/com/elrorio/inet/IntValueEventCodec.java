package com.elrorio.inet;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IntValueEventCodec implements MessageCodec {
  
  private static final String strings[] = new String[] {
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare(""))
  };

  public String getKeyword() {
    return strings[2];
  }
  
  public Class getMessageClass() {
    return IntValueEvent.class; 
  }
  
  public String getCode() {
    return strings[0];
  }
  
  public boolean isEnabled() {
    return true;
  }

  public void write(Message message, OutputStream outputStream) throws IOException {
    IntValueEvent e = (IntValueEvent) message;
    Lexeme.writeValue(getKeyword(), strings[1], false, false, outputStream);
    Lexeme.writeValue(Integer.toString(e.getValue()), strings[1], false, true, outputStream);
  }
  
  public Message read(Session connection, InputStream inputStream) throws IOException {
    if (!Lexeme.readValue(inputStream, false, strings[1]).equalsIgnoreCase(getKeyword())) {
      return null;
    }
    
    int value = Integer.parseInt(Lexeme.readValue(inputStream, true, strings[1]));
    return new IntValueEvent(connection, value);
  }

  // Restores the obfuscated string constants.
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x13;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    for (int i = 0, n = chars.length; i < n; ++i) {
      char c = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 0x13;
                    break;
        case 1:
          key = 0x17;
                    break;
        case 2:
          key = 0x41;
                    break;
        case 3:
          key = 0x7f;
                    break;
        default:
          key = 0x13;
      }
      chars[i] = (char) (c ^ key);
    }
    return new String(chars).intern();
  }
}
