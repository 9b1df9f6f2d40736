package com.elrorio.ftcl.lexer;

import com.elrorio.util.Guard;
import com.elrorio.util.fsm.Event;
import com.elrorio.util.fsm.EventSource;

public class StringScanner extends EventSource {

  private final String text;
  private int position;
  private static final String[] messages;
  static {
      String[] decoded = new String[2];
      int index = 0;
      String encoded = "";
      int length = encoded.length();
      char chunk = '\f';
      int offset = -1;
      while (true) {
          offset++;
          char[] data = encoded.substring(offset, offset + chunk).toCharArray();
          for (int j = 0; j < data.length; j++) {
              int key;
              switch (j % 7) {
                  case 0:
                      key = 55;
                      break;
                  case 1:
                      key = 104;
                      break;
                  case 2:
                      key = 93;
                      break;
                  case 3:
                      key = 2;
                      break;
                  case 4:
                      key = 53;
                      break;
                  case 5:
                      key = 125;
                      break;
                  default:
                      key = 123;
                      break;
              }
              data[j] = (char) (data[j] ^ (60 ^ key));
          }
          decoded[index++] = new String(data).intern();
          if ((offset += chunk) < length) {
              chunk = encoded.charAt(offset);
              continue;
          }
          break;
      }
      messages = decoded;
  }

  public StringScanner(String text) {
    Guard.notNull((Object) text);
    this.text = text;
  }
  
  @Override
  public String toString() {
    return new StringBuilder().append(messages[1]).append(this.text).append('\'').append(messages[0]).append(position).append('}').toString();
  }

  @Override
  protected Event nextEvent() throws Exception {
    if (position >= text.length()) {
      return new EndToken();
    }
    char c = text.charAt(position++);
    return new CharToken(c);
  }
}
