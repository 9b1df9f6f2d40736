package com.elrorio.inet.codec;

import com.elrorio.inet.proxy.socks.protocol.messages.model.Message;
import com.elrorio.util.Checks;
import com.elrorio.util.io.Codec;

public class CodecEntry {

  public final int id;
  public final Codec<Message> codec;
  public final Class type;

  public CodecEntry(int id, Class type, Codec<Message> codec) {
    this.id = id;
    Checks.notNull(type);
    this.type = type;
    Checks.notNull(codec);
    this.codec = codec;
  }

  @Override
  public String toString() {
    return new StringBuilder()
        .append(strings[0])
        .append(id)
        .append(strings[2])
        .append(type)
        .append(strings[1])
        .append(codec)
        .append('}')
        .toString();
  }

  private static final String[] strings;
  // Decodes the string constants used by toString(); each chunk after the first is prefixed by its length.
  static {
    String[] tmp = new String[3];
    String data = "";
    int count = 0;
    int limit = 12;
    int pos = -1;
    while (true) {
      char[] chars = data.substring(++pos, pos + limit).toCharArray();
      for(int charpos = 0; charpos < chars.length; charpos++) {
        chars[charpos] ^= (1 ^ (charpos % 7 == 0 ? 82 : charpos % 7 == 1 ? 66 : charpos % 7 == 2 ? 112 :
            charpos % 7 == 3 ? 91 : charpos % 7 == 4 ? 98 : charpos % 7 == 5 ? 10 : 106));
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
