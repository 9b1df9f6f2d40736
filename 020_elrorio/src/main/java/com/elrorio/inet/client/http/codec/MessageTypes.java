package com.elrorio.inet.client.http.codec;

import com.elrorio.inet.client.http.message.Chunk;
import com.elrorio.inet.client.http.message.ContinueMessage;
import com.elrorio.inet.client.http.message.EighthMessage;
import com.elrorio.inet.client.http.message.ErrorMessage;
import com.elrorio.inet.client.http.message.FifthMessage;
import com.elrorio.inet.client.http.message.Request;
import com.elrorio.inet.client.http.message.SeventhMessage;
import com.elrorio.inet.client.http.message.SixthMessage;
import com.elrorio.inet.client.http.message.StartLine;

public class MessageTypes {

  public static final RequestType[] types;

  // Decodes the type names from two packed strings; every chunk after the first is prefixed by its length.
  static {
    String[] names = new String[9];
    int count = 0;
    String packed = "";
    int key = 3;
    int position = 0;
    int length = 7;
    boolean secondPart = false;
    while (true) {
      names[count++] = decode(packed.substring(position, position + length), key);
      position += length;
      if (position < packed.length()) {
        length = packed.charAt(position++);
      } else if (!secondPart) {
        secondPart = true;
        packed = "";
        key = 56;
        position = 0;
        length = 6;
      } else {
        break;
      }
    }
    types = new RequestType[] {
        new RequestType(names[6], Request.class),
        new RequestType(names[7], Chunk.class),
        new RequestType(names[8], ContinueMessage.class),
        new RequestType(names[3], ErrorMessage.class),
        new RequestType(names[0], FifthMessage.class),
        new RequestType(names[1], SixthMessage.class),
        new RequestType(names[5], SeventhMessage.class),
        new RequestType(names[2], EighthMessage.class),
        new RequestType(names[4], StartLine.class)
    };
  }

  public static RequestReader applyTypes(RequestReader parser) {
    return parser.register(types);
  }

  private static String decode(String chunk, int key) {
    char[] chars = chunk.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
    }
    return new String(chars).intern();
  }

  // Per-position mask of the string encoding.
  private static int mask(int index) {
    switch (index % 7) {
      case 0:
        return 121;
      case 1:
        return 6;
      case 2:
        return 4;
      case 3:
        return 52;
      case 4:
        return 78;
      case 5:
        return 8;
      default:
        return 88;
    }
  }

  private MessageTypes() {}
}
