package com.elrorio.inet;

import com.elrorio.Generated;
import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;

@Generated
public class PathInfo {

    public final String path;
    public final String name;
    public final FileType type;
    public final long size;
    public final long lastModificationDate;
    private static final String[] strings = {
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars(""))
    };

    public PathInfo(String path, String name, FileType type, long size, long lastModificationDate) {
        Preconditions.checkNotNull((Object) path);
        this.path = path;
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull(type);
        this.type = type;
        this.size = size;
        this.lastModificationDate = lastModificationDate;
    }

    public PathInfo() {
        this("", "", FileType.FILE, 0, 0);
    }

    public boolean directory() {
        return type == FileType.DIRECTORY;
    }

    @Override public String toString() {
      int count = WrappedException.errorCount;
      String result = new StringBuilder().append(strings[0]).append(this.path)
        .append('\'').append(strings[2]).append(this.name)
        .append('\'').append(strings[4]).append(this.type)
        .append(strings[3]).append(this.size)
        .append(strings[1]).append(this.lastModificationDate)
        .append('}').toString();
      if (Message.flag) {
        count++;
        WrappedException.errorCount = count;
      }
      return result;
    }

  private static char[] toChars(String value)
  {
    char[] chars = value.toCharArray();
    if ((chars.length < 2))
    {
      chars[0] ^= '\017';
    }
    return chars;
  }

  // Reverses the XOR mask applied to the string table entries.
  private static String decode(char[] chars)
  {
    int length = chars.length;
    for (int i = 0; length > i; i++)
    {
      chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 71 : i % 5 == 1 ? 62 : i % 5 == 2 ? 125 : i % 5 == 3 ? 54 : 15));
    }
    return new String(chars).intern();
  }
}
