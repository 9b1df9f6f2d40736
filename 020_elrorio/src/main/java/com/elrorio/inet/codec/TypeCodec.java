package com.elrorio.inet.codec;

import com.elrorio.inet.proxy.socks.protocol.messages.model.Message;
import com.elrorio.util.Checks;
import com.elrorio.util.io.Codec;

import java.util.Arrays;

public class TypeCodec {

  public final Class messageType;
  public final Codec<Message> codec;
  public final Class[] handledTypes;

  public TypeCodec(Class messageType, Codec<Message> codec, Class... handledTypes) {
    Checks.notNull(messageType);
    this.messageType = messageType;
    Checks.notNull(codec);
    this.codec = codec;
    Checks.notNull(handledTypes);
    this.handledTypes = handledTypes;
  }

  @Override
  public String toString() {
    return new StringBuilder()
        .append(strings[0])
        .append(messageType)
        .append(strings[1])
        .append(codec)
        .append(strings[2])
        .append(Arrays.toString(handledTypes))
        .append('}')
        .toString();
  }

  private static final String[] strings;
  // Decodes the string constants used by toString(); each chunk after the first is prefixed by its length.
  static {
    String[] tmp = new String[3];
    String data = "";
    int count = 0;
    int limit = 27;
    int pos = -1;
    while (true) {
      char[] chars = data.substring(++pos, pos + limit).toCharArray();
      for(int charpos = 0; charpos < chars.length; charpos++) {
        chars[charpos] ^= (80 ^ (charpos % 7 == 0 ? 34 : charpos % 7 == 1 ? 122 : charpos % 7 == 2 ? 108 :
            charpos % 7 == 3 ? 58 : charpos % 7 == 4 ? 13 : charpos % 7 == 5 ? 108 : 124));
      }
      tmp[count++] = new String(chars).intern();
      if ((pos += limit) < data.length()) {
        limit = data.charAt(pos);
      } else {
        break;
      }
    }
    strings = tmp;
  }

}
