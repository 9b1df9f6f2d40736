/*
 * Hashes the password's UTF-8 bytes with a MessageDigest whose algorithm name comes from a decoded
 * constant and whose provider comes from SecurityProviders, then returns lowercase hex. It also
 * holds a static context string that SHA256Hasher reads. createHash sets this to the empty string
 * when the shared Parameters counter is 0, and the public setContext and getContext let other code
 * change or inspect it.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.ApiMarker;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

@ApiMarker
public class SHA512Hasher implements Hasher {

  /**
   * Starts as null; SHA256Hasher increments the counter only while this is non-null.
   */
  private static String context = null;

  private static final String algorithm = unmask("", 125, new int[] {83, 33, 89, 62, 60, 60, 25});

  // Decodes a masked string constant.
  private static String unmask(String masked, int seed, int[] mask) {
    char[] chars = masked.toCharArray();
    int pos = 0;
    do {
      // Each char is XORed with seed ^ mask[pos % mask.length].
      chars[pos] = (char) (chars[pos] ^ (seed ^ mask[pos % mask.length]));
      pos++;
    } while (pos < chars.length);
    return new String(chars).intern();
  }

  @Override
  public String createHash(String storedHash, String password) {
    String hash;
    try {
      hash = formatData(MessageDigest.getInstance(algorithm, SecurityProviders.getProvider()).digest(password.getBytes(StandardCharsets.UTF_8)));
    } catch (Throwable t) {
      throw new RuntimeException(t);
    }
    // This check runs only after a successful digest, because a failed digest throws before
    // reaching it.
    if (Parameters.getCounter() == 0) {
      setContext("");
    }
    return hash;
  }

  private String formatData(byte[] data) {
    StringBuilder builder = new StringBuilder();
    for (int x = 0; x < data.length; x++) {
      // Bytes 0 to 15 get a leading '0' so that each byte gives two hex digits; for example, 0x0a
      // becomes "0a".
      if (0 <= data[x] && data[x] < 16) {
        builder.append('0');
      }
      builder.append(Integer.toHexString(data[x] & 0xff));
    }
    return builder.toString().toLowerCase(Locale.ENGLISH);
  }

  public static void setContext(String context) {
    // Shared by every instance and by SHA256Hasher, since the field is static.
    SHA512Hasher.context = context;
  }

  public static String getContext() {
    return context;
  }

}
