/*
 * Percent-encodes a string: characters marked in the safeCharacters bit set are copied as they
 * are, and every other character becomes its UTF-8 bytes, each written as '%' plus two uppercase
 * hex digits. Only ASCII letters and digits start out safe. Characters added through
 * addSafeCharacter apply to later encode calls.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.util;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

public class URLEncoder {

  protected BitSet safeCharacters = new BitSet(256);

  public URLEncoder() {
    for (char i = 'a'; i <= 'z'; i = (char)(i + '\001')) {
      addSafeCharacter(i);
    }
    for (char i = 'A'; i <= 'Z'; i = (char)(i + '\001')) {
      addSafeCharacter(i);
    }
    for (char i = '0'; i <= '9'; i = (char)(i + '\001'))
      addSafeCharacter(i);
  }

  public void addSafeCharacter(char c) {
    this.safeCharacters.set(c);
  }

  public String encode(String toEncode) throws UnsupportedEncodingException {
    StringBuffer encoded = new StringBuffer(toEncode.length());
    for (int i = 0; i < toEncode.length(); i++) {
      char ch = toEncode.charAt(i);
      if (this.safeCharacters.get(ch)) {
        encoded.append(ch);
      } else {
        String seq = Character.toString(ch);
        // A surrogate pair is encoded as one code point, so a character outside the Basic
        // Multilingual Plane yields four escapes.
        if (Character.isHighSurrogate(ch) && i + 1 < toEncode.length()
            && Character.isLowSurrogate(toEncode.charAt(i + 1))) {
          seq = toEncode.substring(i, i + 2);
          i++;
        }
        byte[] bytes = seq.getBytes("UTF-8");
        for (int j = 0; j < bytes.length; j++) {
          encoded.append('%');
          // each byte is written as exactly two hex digits
          String hex = Integer.toHexString(bytes[j] & 0xFF).toUpperCase();
          // Bytes below 0x10 give a single hex digit, e.g. a space gives "20" but a tab gives "9",
          // so a leading zero makes it "%09".
          if (hex.length() < 2) {
            encoded.append('0');
          }
          encoded.append(hex);
        }
      }
    }
    return encoded.toString();
  }
}
