/*
 * Turns percent-encoded text back into a string: decode copies every character other than '%'
 * unchanged (so '+' stays '+'), and hands each run of consecutive %XX escapes to decodeChar.
 * decodeChar collects the run's bytes, decodes them together as UTF-8 so that multi-byte
 * characters survive, and returns the index just past the run so decode resumes there.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.util;

import java.io.UnsupportedEncodingException;

public class URLDecoder {

  public String decode(String encoded) throws UnsupportedEncodingException {
    StringBuffer decoded = new StringBuffer();
    int length = encoded.length();
    int index = 0;
    while (index < length) {
      char ch = encoded.charAt(index);
      if (ch == '%') {
        index = decodeChar(index, encoded, decoded);
      } else {
        decoded.append(ch);
        index += 1;
      }
    }
    return decoded.toString();
  }

  private int decodeChar(int index, String encoded, StringBuffer decoded) throws UnsupportedEncodingException {
    int length = encoded.length();
    char ch = encoded.charAt(index);
    try
    {
      // Each escape takes three characters, so this bounds the byte count of the run; e.g. index 1
      // in "a%C3%A9b" (length 8) gives 2 slots.
      byte[] bytes = new byte[(length - index) / 3];
      int bytesIndex = 0;
      while ((index + 2 < length) && (ch == '%')) {
        int v = Integer.parseInt(encoded.substring(index + 1, index + 3), 16);
        bytes[(bytesIndex++)] = ((byte)v);
        index += 3;
        if (index < length) {
          ch = encoded.charAt(index);
        }
      }
      // A '%' with fewer than two characters after it, as in a trailing "%4", ends the loop here
      // and is rejected.
      if ((index < length) && (ch == '%')) {
        throw
          new IllegalArgumentException("URLDecoder: Incomplete trailing escape (%) pattern");
      }
      decoded.append(new String(bytes, 0, bytesIndex, "UTF-8"));
    } catch (NumberFormatException e) {
      throw
        new IllegalArgumentException("URLDecoder: Illegal hex characters in escape (%) pattern - " + e
        .getMessage());
    }
    return index;
  }
}
