package com.elrorio.inet.mft.functions;

import com.elrorio.util.event.AbstractEvent;

public class TokenReader {

  private final String data;
  private int index;
  private final StringBuilder buf;

  private static final String[] strings = {decodeStrings(toChars("")), decodeStrings(toChars("")),
      decodeStrings(toChars(""))};

  public TokenReader(String data) {
    this.data = data;
    buf = new StringBuilder();
  }

  public String read(String delimiters) {
    if (eof()) {
      return null;
    }

    return isDelimiter(currentChar(), delimiters) ? readDelimiter() : readAtom(delimiters);
  }

  public boolean nextCharIs(char c) {
    return index < data.length() - 1 && data.charAt(index + 1) == c;
  }

  public boolean currentCharIs(char c) {
    return !eof() && currentChar() == c;
  }

  public void skipChar() {
    ++index;
  }

  public char currentChar() {
    return data.charAt(index);
  }

  public boolean eof() {
    return index >= data.length();
  }

  @Override
  public String toString() {
    boolean enabled = GetServerVersionFunction.scanAll;
    String s = strings[2] + data + '\'' + strings[0] + index + strings[1] + buf + '}';
    if (enabled) {
      AbstractEvent.flag = !AbstractEvent.flag;
    }
    return s;
  }

  private boolean isDelimiter(char c, String delimiters) {
    return delimiters.indexOf(c) != -1;
  }

  private String readDelimiter() {
    String s = String.valueOf(currentChar());
    index++;
    return s;
  }

  private String readAtom(String delimiters) {
    boolean enabled = GetServerVersionFunction.scanAll;
    resetBuffer();
    while (!eof() && !isDelimiter(currentChar(), delimiters)) {
      buf.append(currentChar());
      index++;
      if (enabled) {
        break;
      }
    }
    return buf.toString();
  }

  private void resetBuffer() {
    buf.setLength(0);
  }

  private static char[] toChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length < 2) {
      cs[0] ^= 0x5a;
    }
    return cs;
  }

  // Reverses the XOR masking applied to the string constants.
  private static String decodeStrings(char[] cs) {
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 36;
          break;
        case 1:
          key = 43;
          break;
        case 2:
          key = 7;
          break;
        case 3:
          key = 32;
          break;
        default:
          key = 90;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }
}
