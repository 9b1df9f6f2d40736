package com.elrorio.inet;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;

public class KeyValueEntry extends DispatchableMessage<SessionHandler> {

  public final String key;
  public final String value;
  private static final String[] strings = {decodeString(decodeChars("")),
      decodeString(decodeChars(""))};

  public KeyValueEntry(String key, String value) {
    Preconditions.checkNotNull((Object) key);
    this.key = key;

    Preconditions.checkNotNull((Object) value);
    this.value = value;
  }

  @Override
  public void handle(SessionHandler dispatcher, MessageWriter<Message2> writer) {
    dispatcher.handle(this, writer);
  }

  @Override
  public String toString() {
    return strings[1] + key + '\'' + strings[0] + value + '\'' + '}';
  }

    // XOR-decodes a string constant.
    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int n = chars.length;
        char[] result = chars;

        for (int i = 0; n > i; i++) {
            result[i] = (char) (result[i] ^ switch (i % 5) {
                case 0 -> 113;
                case 1 -> 10;
                case 2 -> 70;
                case 3 -> 77;
                default -> 81;
            });
        }

        return new String(result).intern();
    }
}
