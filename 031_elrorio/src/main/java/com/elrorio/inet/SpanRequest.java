package com.elrorio.inet;

import com.elrorio.MessageWriter;

public class SpanRequest extends DispatchableMessage<ReplyHandler> {

  public SpanRequest(String name, long start, long end, FileType2 options) {
    com.elrorio.Preconditions.requireNonNull((Object) name);
    this.name = name;

    this.start = start;
    this.end = end;

    com.elrorio.Preconditions.requireNonNull(options);
    this.options = options;
  }

  @Override
  public void handle(ReplyHandler handler, MessageWriter<Message2> messageWriter) {
    handler.handle(this, messageWriter);
  }

  @Override
  public String toString() {
    return strings[3] + name + '\'' +
           strings[2] + start +
           strings[1] + end +
           strings[0] + options +
           '}';
  }

  public final String name;
  public final long start;
  public final long end;
  public final FileType2 options;

  private static final String[] strings = new String[] {
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
  };

  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();
    if(chars.length < 2) {
      chars[0] ^= DECODE_KEY_2;
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for(int i=0, len=chars.length; i<len; i++) {
      switch (i % DECODE_KEY_1) {
        case 0:
          chars[i] ^= 36;
          break;
        case 1:
          chars[i] ^= 102;
          break;
        case 2:
          chars[i] ^= 106;
          break;
        case 3:
          chars[i] ^= 58;
          break;
        default:
          chars[i] ^= 102;
      }
    }
    return new String(chars).intern();
  }

  private static final int DECODE_KEY_1 = 5;
  private static final int DECODE_KEY_2 = 0x66;
}
