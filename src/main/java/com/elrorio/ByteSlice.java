package com.elrorio;

public class ByteSlice {

  private static final String[] strings =
      new String[]{decodeText(decodeChars("")),
          decodeText(decodeChars("")),
          decodeText(decodeChars(""))};

  public final byte[] data;
  public final int end;
  public int position;

  private ByteSlice( byte[] data, int position, int length ) {
    this.data = data;
    this.position = position;
    end = position + length;
  }

  public boolean isExhausted() {
    return position == end;
  }

  public int read( byte[] target, int off, int len ) {
    int num = Math.min(end - position, len);
    System.arraycopy(data, position, target, off, num);
    position += num;
    return num;
  }

  @Override
  public String toString() {
    return strings[2] + data.length + strings[0] + end + strings[1] + position +
        '}';
  }

  ByteSlice( byte[] data, int position, int length, EmptyHolder emptyholder ) {
    this(data, position, length);
  }

  private static char[] decodeChars( String string ) {
    char[] chars = string.toCharArray();
    if ( chars.length < 2 ) {
      chars[0] = ((char)(chars[0] ^ 24));
    }

    return chars;
  }

  private static String decodeText( char[] chars ) {
    for ( int sCount = 0, sLen = chars.length; sCount < sLen; ++sCount ) {
      char c = chars[sCount];
      switch ( sCount % 5 ) {
      case 0:
        c = ((char)(c ^ 36));
        break;
      case 1:
        c = ((char)(c ^ 109));
        break;
      case 2:
        c = ((char)(c ^ 120));
        break;
      case 3:
        c = ((char)(c ^ 86));
        break;
      default:
        c = ((char)(c ^ 24));
      }
      chars[sCount] = c;
    }

    return new String(chars).intern();
  }
}
