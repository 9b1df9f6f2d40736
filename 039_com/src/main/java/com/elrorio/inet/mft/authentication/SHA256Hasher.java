/*
 * Digests UTF-8 text with a MessageDigest and hex-encodes the result. The algorithm name is built
 * once when the class loads, and the provider comes from SecurityProviders.current(). The seed is
 * read before hashing, and if it was null, a new four-element int array goes to
 * Parameters.setState afterwards. SHA384Hasher later checks that state.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.SourceMarker;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

@SourceMarker
public class SHA256Hasher implements Hasher {

  private static final String algorithm = decode("");

  @Override
  public String createHash(String salt, String inputData) {
    // Captured before digesting, so the state update below follows the seed seen on entry.
    String seed = SHA512Hasher.getSeed();
    String res;
    try {
      MessageDigest messageDigest = MessageDigest.getInstance(algorithm, SecurityProviders.current());
      byte[] digest = messageDigest.digest(inputData.getBytes(StandardCharsets.UTF_8));
      res = formatData(digest);
    } catch (Throwable t) {
      throw new RuntimeException(t);
    }
    if (seed == null) {
      Parameters.setState(new int[4]);
    }
    return res;
  }

  private String formatData(byte[] digest) {
    StringBuilder word = new StringBuilder();
    String seed = SHA512Hasher.getSeed();
    for (int i = 0; i < digest.length; i++) {
      if (0 <= digest[i] && digest[i] < 16) {
        word.append('0');
      }
      word.append(Integer.toHexString(digest[i] & 0xFF));
      // without a seed only the first byte is formatted
      if (seed == null) {
        break;
      }
    }
    return word.toString().toLowerCase(Locale.ENGLISH);
  }

  // Every char is XOR-masked with a rotating key.
  private static String decode(String masked) {
    char[] chars = masked.toCharArray();
    int i = 0;
    do {
      // The key repeats every seven positions: position 9 takes case 2 (61) and is XORed with 16 ^
      // 61.
      chars[i] = (char) (chars[i] ^ (16 ^ maskAt(i)));
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  private static int maskAt(int position) {
    switch (position % 7) {
      case 0:
        return 127;
      case 1:
        return 112;
      case 2:
        return 61;
      case 3:
        return 127;
      case 4:
        return 100;
      case 5:
        return 6;
      default:
        return 125;
    }
  }
}
