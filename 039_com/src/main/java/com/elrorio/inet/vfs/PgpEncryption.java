/*
 * Holds the key provider and on/off flag for PGP encryption, and the constructor and setter both
 * refuse a null provider. The no-argument constructor pairs a PgpFileKeyProvider with encryption
 * turned off. toString builds its text from the static label array, which the static initializer
 * fills once when the class loads.
 */
package com.elrorio.inet.vfs;

import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.util.Assert;
import com.elrorio.util.ManagedComponent;

@ManagedComponent
public class PgpEncryption {

  private KeyProvider keyProvider;
  private boolean enabled;

  /**
   * Checks for null before storing, so the field never holds null after construction; enabled is
   * stored as given.
   */
  public PgpEncryption(KeyProvider keyProvider, boolean enabled) {
    Assert.notNull(keyProvider);
    this.keyProvider = keyProvider;
    this.enabled = enabled;
  }

  public PgpEncryption() {
    this(new PgpFileKeyProvider(), false);
  }

  public KeyProvider getKeyProvider() {
    return keyProvider;
  }

  /**
   * Repeats the constructor's null check so the non-null rule still holds after replacement.
   */
  public void setKeyProvider(KeyProvider keyProvider) {
    Assert.notNull(keyProvider);
    this.keyProvider = keyProvider;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public String toString() {
    // Puts label[1] first, then the provider's own toString, then label[0], the flag and a closing
    // brace, so the text depends on the order in which the static block fills label.
    return new StringBuilder().append(label[1])
        .append(keyProvider).append(label[0]).append(enabled).append('}').toString();
  }

  private static final String[] label;

  // decodes the string constants used by toString
  static {
    String[] raw = new String[2];
    int index = 0;
    String data = "";
    int len = data.length();
    int next = 10;
    int pos = -1;
    while (true) {
      pos++;
      char[] cArr = data.substring(pos, pos + next).toCharArray();
      int rn = 0;
      do {
        int mask;
        switch (rn % 7) {
          case 0: mask = 17; break;
          case 1: mask = 114; break;
          case 2: mask = 15; break;
          case 3: mask = 49; break;
          case 4: mask = 103; break;
          case 5: mask = 29; break;
          default: mask = 48; break;
        }
        cArr[rn] = (char) (cArr[rn] ^ (22 ^ mask));
        rn++;
      } while (rn < cArr.length);
      raw[index++] = (new String(cArr)).intern();
      // After each chunk, pos moves past it; if text remains, the char at pos gives the length of
      // the next chunk, otherwise the loop stops.
      if ((pos += next) < len) {
        next = data.charAt(pos);
        continue;
      }
      break;
    }
    label = raw;
  }
}
