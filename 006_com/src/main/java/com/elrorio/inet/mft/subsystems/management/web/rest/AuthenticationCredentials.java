package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.util.ApplicationMarker;

import java.io.Serializable;

@ApplicationMarker
public class AuthenticationCredentials implements Serializable {
  private String username;
  private String password;

  public AuthenticationCredentials(String username, String password) {
    this.username = username;
    this.password = password;
  }

  public AuthenticationCredentials() {
    this("", "");
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    AuthenticationCredentials that = (AuthenticationCredentials) o;

    if (!password.equals(that.password)) return false;
    return username.equals(that.username);
  }

  public int hashCode() {
    int result = username.hashCode();
    result = 31 * result + password.hashCode();
    return result;
  }

  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append(messages[1]).append(username).append('\'');
    sb.append(messages[0]);
    sb.append('}');
    return sb.toString();
  }

  private static final String[] messages;

  // Decodes the string table: length-prefixed segments, each char XORed with a rotating mask
  static {
    String[] decoded = new String[2];
    int count = 0;
    String encoded = "";
    int[] mask = {64, 53, 125, 108, 79, 1, 58};
    int length = 18;
    int pos = 0;
    while (true) {
      char[] chars = encoded.substring(pos, pos + length).toCharArray();
      int k = 0;
      do {
        chars[k] = (char) (chars[k] ^ (87 ^ mask[k % 7]));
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
