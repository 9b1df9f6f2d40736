package com.elrorio.inet.sftp.protocol.v3.messages;

public class FileOpenFlags {
  public final boolean read;
  public final boolean write;
  public final boolean append;
  public final boolean create;
  public final boolean truncate;
  public final boolean exclusively;
  private static final String[] openStrings = new String[]{
  decodeOpenString(decodeOpenChars("")),
  decodeOpenString(decodeOpenChars("")),
  decodeOpenString(decodeOpenChars("")),
  decodeOpenString(decodeOpenChars("")),
  decodeOpenString(decodeOpenChars("")),
  decodeOpenString(decodeOpenChars("")),
  };

  public FileOpenFlags(boolean read, boolean write, boolean append, boolean create, boolean truncate,
      boolean exclusively) {
    this.read = read;
    this.write = write;
    this.append = append;
    this.create = create;
    this.truncate = truncate;
    this.exclusively = exclusively;
  }

  public String toString() {
    return openStrings[4] +
            read +
            openStrings[5] +
            write +
            openStrings[3] +
            append +
            openStrings[1] +
            create +
            openStrings[0] +
            truncate +
            openStrings[2] +
            exclusively +
            '}';
  }

    private static char[] decodeOpenChars(final String source) {
        final char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 28; // short strings get an extra XOR on the first character
        }

        return chars;
    }

    private static String decodeOpenString(final char[] chars) {
        for (int i = 0, source = chars.length; i < source; i++) {
            final int mask;
            switch (i % 5) {
                case 0: {
                    mask = 96;
                }
                break;

                case 1: {
                    mask = 64;
                }
                break;

                case 2: {
                    mask = 99;
                }
                break;

                case 3: {
                    mask = 6;
                }
                break;

                default: {
                    mask = 28;
                }
            }

            chars[i] ^= mask;
        }

        return new String(chars).intern();
    }
}
