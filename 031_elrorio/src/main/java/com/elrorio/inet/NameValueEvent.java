package com.elrorio.inet;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;

public class NameValueEvent extends DispatchableMessage<ResponseHandler> {

    public final String name;
    public final String value;
    private static final String[] strings = {
      decode(toChars("")),
      decode(toChars(""))
    };

    public NameValueEvent(String name, String value) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull((Object) value);
        this.value = value;
    }

    @Override public void handle(ResponseHandler handler, MessageWriter<Message2> writer) {
        handler.handle(this, writer);
    }

    @Override public String toString() {
      return new StringBuilder().append(strings[0]).append(this.name)
        .append('\'').append(strings[1])
        .append('}').toString();
    }

  private static char[] toChars(String value)
  {
    char[] chars = value.toCharArray();
    if ((chars.length < 2))
    {
      chars[0] ^= 'f';
    }
    return chars;
  }

  // Reverses the XOR mask applied to the string table entries.
  private static String decode(char[] chars)
  {
    int length = chars.length;
    for (int i = 0; length > i; i++)
    {
      chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 93 : i % 5 == 1 ? 2 : i % 5 == 2 ? 34 : i % 5 == 3 ? 22 : 'f'));
    }
    return new String(chars).intern();
  }
}
