/*
 * Hashes the password's UTF-8 bytes with a MessageDigest whose algorithm name comes from a decoded
 * constant and whose provider comes from SecurityProviders, then returns lowercase hex. After
 * hashing, it checks SHA512Hasher's static context and increments the shared Parameters counter
 * when that context is non-null. SHA512Hasher.createHash sets the context when that counter is 0,
 * so the two classes interact through this static state.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.ApiMarker;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

@ApiMarker
public class SHA256Hasher implements Hasher {

  /**
   * Resolved once at class load and reused for every hash.
   */
  private static final String algorithm = unmask("", 99, new int[] {98, 50, 108, 119, 11, 97, 65});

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
    // The context is read before the digest is computed. If hashing throws, the method leaves the
    // counter unchanged.
    String context = SHA512Hasher.getContext();
    String hash;
    try {
      hash = formatData(MessageDigest.getInstance(algorithm, SecurityProviders.getProvider()).digest(password.getBytes(StandardCharsets.UTF_8)));
    } catch (Throwable t) {
      throw new RuntimeException(t);
    }
    if (context != null) {
      // The read, increment and write are three separate calls on the shared counter.
      int counter = Parameters.getCounter();
      counter++;
      Parameters.setCounter(counter);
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

}
