package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class ErrorData {
  public ErrorCode code;
  public String message;
  public String details;

  public ErrorData(ErrorCode code, String message, String details) {
    this.code = code;
    this.message = message;
    this.details = details;
  }

  public ErrorData() {}

  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append(messages[2]).append(code).append('\'');
    sb.append(messages[1]).append(message).append('\'');
    sb.append(messages[0]).append(details).append('\'');
    sb.append('}');
    return sb.toString();
  }

  private static final String[] messages;

  // Decodes the string table: length-prefixed segments, each char XORed with a rotating mask
  static {
    String[] decoded = new String[3];
    int count = 0;
    String encoded = "";
    int[] mask = {104, 112, 120, 117, 41, 75, 23};
    int length = 11;
    int pos = 0;
    while (true) {
      char[] chars = encoded.substring(pos, pos + length).toCharArray();
      int k = 0;
      do {
        chars[k] = (char) (chars[k] ^ (106 ^ mask[k % 7]));
        k++;
      } while (k < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += length;
      if (pos >= encoded.length()) break;
      length = encoded.charAt(pos++);
    }
    messages = decoded;
  }
}
