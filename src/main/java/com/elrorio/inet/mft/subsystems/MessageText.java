package com.elrorio.inet.mft.subsystems;

public class MessageText {

  private static final String[] STRINGS;

  static {
    String[] decoded = new String[3];
    int count = 0;
    String packed = "";
    int position = 0;
    int length = 4;
    while (true) {
      decoded[count++] = decode(packed.substring(position, position + length));
      position += length;
      if (position >= packed.length()) {
        break;
      }
      length = packed.charAt(position);
      position++;
    }
    STRINGS = decoded;
  }


  public static String describe(OftpMessageInfo messageInfo) {
    String type = messageInfo.getType() == MessageType.REQUEST ? STRINGS[1] : STRINGS[0];
    return String.format(STRINGS[2], messageInfo.getId(), type);
  }


  public static String stripExtension(String filename) {
    int extensionSeparator = filename.lastIndexOf('.');
    return extensionSeparator > 0 ? filename.substring(0, extensionSeparator) : filename;
  }

  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    do {
      chars[index] = (char) (chars[index] ^ (113 ^ mask(index)));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  private static int mask(int index) {
    switch (index % 7) {
      case 0:
        return 87;
      case 1:
        return 96;
      case 2:
        return 100;
      case 3:
        return 12;
      case 4:
        return 106;
      case 5:
        return 83;
      default:
        return 85;
    }
  }
}
