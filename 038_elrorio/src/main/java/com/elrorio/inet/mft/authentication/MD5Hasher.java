/*
 * Hashes the password's UTF-8 bytes with the library's MD5 digest and returns the result as
 * lowercase hex. storedHash is not used.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.MD5Digest;
import com.elrorio.util.ApiMarker;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

@ApiMarker
public class MD5Hasher implements Hasher {

  @Override
  public String createHash(String storedHash, String password) {
    try {
      return formatData(MD5Digest.getInstance().digest(password.getBytes(StandardCharsets.UTF_8)));
    } catch (Throwable t) {
      // Any failure is rethrown as an unchecked RuntimeException that wraps the cause.
      throw new RuntimeException(t);
    }
  }

  private String formatData(byte[] data) {
    StringBuffer buffer = new StringBuffer();
    for (int x = 0; x < data.length; x++) {
      // Bytes 0 to 15 get a leading '0' so that each byte gives two hex digits; for example, 0x0a
      // becomes "0a".
      if (0 <= data[x] && data[x] < 16) {
        buffer.append('0');
      }
      buffer.append(Integer.toHexString(data[x] & 0xff));
    }
    return buffer.toString().toLowerCase(Locale.ENGLISH);
  }

}
