package com.elrorio.inet.mft.subsystems;

public class OftpFileNames
{
  public static String formatMessageName(OftpMessageInfo info)
  {
    return String.format(FORMATS[0], info.getId(), info.getType() == MessageType.REQUEST ? FORMATS[2] : FORMATS[1]);
  }

  public static String stripExtension(String messageName)
  {
    int i = messageName.lastIndexOf('.');
    return i > 0 ? messageName.substring(0, i) : messageName;
  }

  private static final String[] FORMATS;

  static
  {
    String[] strings = new String[3];
    String data = "";
    int count = 0;
    int length = 5;
    int position = -1;
    // Every chunk after the first is preceded by a character holding its length.
    while (true)
    {
      position++;
      strings[count++] = decode(data.substring(position, position + length));
      position += length;
      if (position >= data.length())
      {
        break;
      }
      length = data.charAt(position);
    }
    FORMATS = strings;
  }

  private static String decode(String chunk)
  {
    char[] chars = chunk.toCharArray();
    int index = 0;
    do
    {
      int mask;
      switch (index % 7)
      {
        case 0:
          mask = 38;
          break;
        case 1:
          mask = 123;
          break;
        case 2:
          mask = 67;
          break;
        case 3:
          mask = 56;
          break;
        case 4:
          mask = 49;
          break;
        case 5:
          mask = 124;
          break;
        default:
          mask = 83;
          break;
      }
      chars[index] = (char) (chars[index] ^ (127 ^ mask));
      index++;
    }
    while (index < chars.length);
    return new String(chars).intern();
  }
}
