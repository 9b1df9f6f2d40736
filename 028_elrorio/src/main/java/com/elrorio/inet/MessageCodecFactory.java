package com.elrorio.inet;

import com.elrorio.inet.codec.CodecEntry;
import com.elrorio.inet.codec.EmptyPayloadCodec2;
import com.elrorio.inet.codec.ListPayloadCodec;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.codec.MessageCodecRegistry;
import com.elrorio.inet.codec.StringListCodec;
import com.elrorio.inet.codec.StringListMessageCodec;
import com.elrorio.inet.messages.BatchMessage;
import com.elrorio.inet.messages.EmptyPayloadMessage;
import com.elrorio.inet.messages.ListPayloadMessage;
import com.elrorio.inet.messages.StringListMessage;
import com.elrorio.util.AliasMap;
import com.elrorio.util.Checks;

import java.util.Collection;

public class MessageCodecFactory implements MessageCodec.Factory {

  public static final Class[] types;
  public static final CodecEntry[] descriptors;

  public static final MessageCodec.Entry[] defaultEntries;

  static {
    String[] names = new String[2];
    decodeSegments("", 20, 72, names, 0);

    Class class1 = EmptyPayloadMessage.class;
    Class class2 = ListPayloadMessage.class;

    types = new Class[]{class1, class2};

    descriptors = new CodecEntry[]{
      new CodecEntry(names[1], new EmptyPayloadCodec2(), class1),
      new CodecEntry(names[0], new ListPayloadCodec(), class2)};

    defaultEntries = new MessageCodec.Entry[]{
      new MessageCodec.Entry(50, new MessageCodecRegistry(descriptors), types),
      new MessageCodec.Entry(60, new StringListMessageCodec(), BatchMessage.class),
      new MessageCodec.Entry(61, new StringListCodec(), StringListMessage.class)
    };
  }

  public static MessageCodecFactory createDefault() {
    Collection entries = AliasMap.flatten(new MessageCodec.Entry[][]{BaseMessageCodecs.entries, defaultEntries});
    return new MessageCodecFactory((MessageCodec.Entry[]) entries.toArray(new MessageCodec.Entry[entries.size()]));
  }

  private final MessageCodec.Entry[] entries;

  public MessageCodecFactory(MessageCodec.Entry... entries) {
    Checks.notNull(entries);
    this.entries = entries;
  }

  @Override
  public MessageCodec update(MessageCodec codec) {
    return codec.set(entries);
  }

  // splits the text into segments, each one after the first prefixed by its length char, and decodes them
  private static int decodeSegments(String text, int firstLength, int seed, String[] target, int start) {
    int count = start;
    int length = firstLength;
    int position = -1;
    while (true) {
      position++;
      target[count++] = decode(text.substring(position, position + length), seed);
      position += length;
      if (position >= text.length()) {
        return count;
      }
      length = text.charAt(position);
    }
  }

  // each char is XORed with the seed and a key that repeats every seven positions
  private static String decode(String text, int seed) {
    char[] chars = text.toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 7) {
        case 0:
          key = 1;
          break;
        case 1:
          key = 66;
          break;
        case 2:
          key = 65;
          break;
        case 3:
          key = 52;
          break;
        case 4:
          key = 37;
          break;
        case 5:
          key = 9;
          break;
        default:
          key = 127;
          break;
      }
      chars[index] = (char) (chars[index] ^ (seed ^ key));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }
}
