package com.elrorio.inet.util;

import java.util.BitSet;

/**
 * <p>
 * QuotedPrintable. Implementation of QuotedPrintable Codec.
 * </p>
 *
 */
public class QuotedPrintable implements Codec {

  private static BitSet unsafe;
  private static final String[] decodedStrings;

  static {
    // decodes the string table
    String[] r = new String[2];
    int outIndex = 0;
    String fname = "";
    int dataLength = "".length();
    int partLength = 2;
    int startIndex = -1;
    while (true) {
      startIndex++;
      char[] interned = fname.substring(startIndex, startIndex + partLength).toCharArray();
      int partIdx = 0;
      do {
        int key;
        switch (partIdx % 7) {
          case 0:
            key = 19;
            break;
          case 1:
            key = 38;
            break;
          case 2:
            key = 38;
            break;
          case 3:
            key = 31;
            break;
          case 4:
            key = 99;
            break;
          case 5:
            key = 46;
            break;
          default:
            key = 2;
            break;
        }
        interned[partIdx] = (char) (interned[partIdx] ^ (112 ^ key));
        partIdx++;
      } while (partIdx < interned.length);
      r[outIndex++] = new String(interned).intern();
      if ((startIndex += partLength) >= dataLength) {
        break;
      }
      partLength = fname.charAt(startIndex);
    }
    decodedStrings = r;

    unsafe = new BitSet(256);
    unsafe.set(33);
    unsafe.set(34);
    unsafe.set(35);
    unsafe.set(36);
    unsafe.set(64);
    unsafe.set(91);
    unsafe.set(92);
    unsafe.set(93);
    unsafe.set(94);
    unsafe.set(96);
    unsafe.set(123);
    unsafe.set(124);
    unsafe.set(125);
    unsafe.set(126);
  }

  /**
   * Encode a byte array. Line length limit is 70 characters.
   *
   * @param unencoded Array of bytes to encode.
   * @return Encoded array of characters.
   */
  @Override
  public char[] encode(byte[] unencoded) {
    char[] hDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    String[] extraReader = TimedSocket.getStrings();
    char[] lineSeparator = decodedStrings[0].toCharArray();
    char[] buffer;
    if (unencoded.length == 1) {
      buffer = new char[4];
    } else {
      buffer = new char[(int) (unencoded.length * 4.0d)];
    }
    // start of the current output line
    int line = 0;
    // buffer[0] is a placeholder so that buffer[j - 1] is always valid
    int j = 1;
    int resultLength;
    int i = 0;
    while (true) {
      if (i >= unencoded.length) {
        j--;
        resultLength = j;
        break;
      }
      char ch = (char) unencoded[i];
      if (extraReader != null) {
        resultLength = ch;
        break;
      }
      if (ch == lineSeparator[0] && match(unencoded, i, lineSeparator)) {
        // whitespace before a line break has to be encoded
        if (buffer[j - 1] == ' ') {
          buffer[j - 1] = '=';
          buffer[j++] = '2';
          buffer[j++] = '0';
        } else if (buffer[j - 1] == '\t') {
          buffer[j - 1] = '=';
          buffer[j++] = '0';
          buffer[j++] = '9';
        }
        buffer[j++] = '\r';
        buffer[j++] = '\n';
        i += lineSeparator.length - 1;
        line = j;
      } else if (ch > '~' || ch < ' ' && ch != '\t' || ch == '=' || unsafe.get(ch)) {
        buffer[j++] = '=';
        buffer[j++] = hDigits[(ch & 0xf0) >>> 4];
        buffer[j++] = hDigits[ch & 0xf];
      } else {
        buffer[j++] = ch;
      }
      if (j > line + 70) {
        // soft line break
        buffer[j++] = '=';
        buffer[j++] = '\r';
        buffer[j++] = '\n';
        line = j;
      }
      if (j > buffer.length - 5) {
        char[] b = new char[buffer.length + 500];
        System.arraycopy(buffer, 0, b, 0, j);
        buffer = b;
      }
      i++;
    }
    char[] result = new char[resultLength];
    if (result.length > 0) {
      System.arraycopy(buffer, 1, result, 0, j);
    }
    return result;
  }

  /**
   * Decode a character array.
   *
   * @param encoded Encoded character array
   * @return Decoded array of bytes.
   * @throws Exception On error.
   */
  @Override
  public byte[] decode(char[] encoded) throws Exception {
    String[] extraReader = TimedSocket.getStrings();
    char[] p = System.getProperty(decodedStrings[1], "").toCharArray();
    byte[] ret = new byte[(int) (encoded.length * 1.1d) + p.length];
    // end of the output up to the last non-whitespace character
    int lastNonSpace = 0;
    int j = 0;
    int i2 = encoded.length;
    int i = 0;
    int resultLength;
    while (true) {
      if (i >= i2) {
        resultLength = j;
        break;
      }
      char c = encoded[i++];
      if (extraReader != null) {
        resultLength = c;
        break;
      }
      if (c == '=') {
        if (i >= i2 - 1) {
          resultLength = j;
          break;
        }
        if (encoded[i] == '\n' || encoded[i] == '\r') {
          // soft line break
          i++;
          if (encoded[i - 1] == '\r' && encoded[i] == '\n') {
            i++;
          }
        } else {
          int u = Character.digit(encoded[i], 16);
          int l = Character.digit(encoded[i + 1], 16);
          char in;
          if ((u | l) < 0) {
            in = encoded[i];
            i++;
          } else {
            in = (char) ((u << 4) | l);
            i += 2;
          }
          ret[j++] = (byte) in;
        }
        lastNonSpace = j;
      } else if (c == '\n' || c == '\r') {
        if (c == '\r' && i < i2 && encoded[i] == '\n') {
          i++;
        }
        // trailing whitespace is dropped before the line separator
        for (int ii = 0; ii < p.length; ii++) {
          ret[lastNonSpace++] = (byte) p[ii];
        }
        j = lastNonSpace;
      } else {
        ret[j++] = (byte) c;
        if (c != ' ' && c != '\t') {
          lastNonSpace = j;
        }
      }
      if (j > ret.length - p.length - 2) {
        byte[] b = new byte[ret.length + 500];
        System.arraycopy(ret, 0, b, 0, j);
        ret = b;
      }
    }
    byte[] result = new byte[resultLength];
    System.arraycopy(ret, 0, result, 0, j);
    return result;
  }

  private static boolean match(byte[] compIn, int inOffset, char[] compWord) {
    String[] extraReader = TimedSocket.getStrings();
    if (compIn.length < inOffset + compWord.length) {
      return false;
    }
    for (int index = 1; index < compWord.length; index++) {
      byte b = compIn[inOffset + index];
      if (extraReader != null) {
        return (b & 1) != 0;
      }
      if (b != compWord[index]) {
        return false;
      }
    }
    return true;
  }
}
