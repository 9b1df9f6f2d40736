package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Preconditions2;

public class NameEntry {
  public final String filename;
  public final String longName;
  public final FileAttributes attributes;
  private static final String[] entryStrings = new String[]{
  decodeEntryString(decodeEntryChars("")),
  decodeEntryString(decodeEntryChars("")),
  decodeEntryString(decodeEntryChars("")),
  };

  public NameEntry(String filename, String longName, FileAttributes attributes) {
    Preconditions2.checkNotNull((Object) filename);
    this.filename = filename;
    Preconditions2.checkNotNull((Object) longName);
    this.longName = longName;
    Preconditions2.checkNotNull(attributes);
    this.attributes = attributes;
  }

  public String toString() {
    return entryStrings[2] +
            filename +
            '\'' +
            entryStrings[1] +
            longName +
            '\'' +
            entryStrings[0] +
            attributes +
            '}';
  }

    private static char[] decodeEntryChars(final String source) {
        final char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 58; // short strings get an extra XOR on the first character
        }

        return chars;
    }

    private static String decodeEntryString(final char[] chars) {
        for (int i = 0, source = chars.length; i < source; i++) {
            final int mask;
            switch (i % 5) {
                case 0: {
                    mask = 43;
                }
                break;

                case 1: {
                    mask = 79;
                }
                break;

                case 2: {
                    mask = 31;
                }
                break;

                case 3: {
                    mask = 121;
                }
                break;

                default: {
                    mask = 58;
                }
            }

            chars[i] ^= mask;
        }

        return new String(chars).intern();
    }
}
