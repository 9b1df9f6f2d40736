/*
 * Computes a hex digest in the same way as SHA256Hasher, with its own algorithm name and the
 * current security provider. After hashing it checks Parameters.getState(). A non-null state, such
 * as the array SHA256Hasher stores when the seed is null, makes it set the seed in SHA512Hasher to
 * a non-null empty string. Later formatData calls in every hasher then emit the full digest.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.SourceMarker;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

@SourceMarker
public class SHA384Hasher implements Hasher {

  private static final String algorithm = decode("");

  @Override
  public String createHash(String salt, String inputData) {
    SHA512Hasher.getSeed();
    String res;
    try {
      MessageDigest messageDigest = MessageDigest.getInstance(algorithm, SecurityProviders.current());
      // The text is encoded as UTF-8 first, so the hash depends on those bytes and not on the
      // platform charset.
      byte[] digest = messageDigest.digest(inputData.getBytes(StandardCharsets.UTF_8));
      res = formatData(digest);
    } catch (Throwable t) {
      throw new RuntimeException(t);
    }
    if (Parameters.getState() != null) {
      SHA512Hasher.setSeed("");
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
      // The key depends on the position modulo 7: positions 3 and 10 both use 104, combined with
      // 78.
      chars[i] = (char) (chars[i] ^ (78 ^ maskAt(i)));
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  private static int maskAt(int position) {
    switch (position % 7) {
      case 0:
        return 110;
      case 1:
        return 81;
      case 2:
        return 122;
      case 3:
        return 104;
      case 4:
        return 96;
      case 5:
        return 109;
      default:
        return 10;
    }
  }
}
