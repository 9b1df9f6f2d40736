/*
 * Builds a fixed table of cipher entries (a name, a cipher transformation string, a provider, a
 * block length and a key length) and registers chosen groups of them into a JceEncryptionFactory.
 * A static initializer first decodes the name and transformation strings into a 53-slot array in
 * two passes, then builds every Entry field and the ALL and FIPS arrays from slots of that array.
 * The init overloads walk a list of entries and call update on them. Entry.update passes each
 * entry's data and the caller's provider to JceEncryptionFactory.Entry.entryFor and sets the
 * result into the factory. The initRequired, initRecommended, initOptional and client helpers are
 * fixed lists passed to init.
 */
package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.CryptoContext;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.security.Provider;

public class JceEncryptions {

  public static final Entry NONE;
  public static final Entry THREE_DES_CBC;
  public static final Entry THREE_DES_CTR;
  public static final Entry BLOWFISH_CBC;
  public static final Entry BLOWFISH_CTR;
  public static final Entry TWOFISH128_CBC;
  public static final Entry TWOFISH128_CTR;
  public static final Entry TWOFISH192_CBC;
  public static final Entry TWOFISH192_CTR;
  public static final Entry TWOFISH_CBC;
  public static final Entry TWOFISH256_CBC;
  public static final Entry TWOFISH256_CTR;
  public static final Entry AES128_CBC;
  public static final Entry AES128_CTR;
  public static final Entry AES192_CBC;
  public static final Entry AES192_CTR;
  public static final Entry AES256_CBC;
  public static final Entry AES256_CTR;
  public static final Entry SERPENT128_CBC;
  public static final Entry SERPENT128_CTR;
  public static final Entry SERPENT192_CBC;
  public static final Entry SERPENT192_CTR;
  public static final Entry SERPENT256_CBC;
  public static final Entry SERPENT256_CTR;
  public static final Entry IDEA_CBC;
  public static final Entry IDEA_CTR;
  public static final Entry CAST_CBC;
  public static final Entry CAST_CTR;
  public static final Entry ARCFOUR;
  public static final Entry ARCFOUR128;
  public static final Entry ARCFOUR256;

  /**
   * Holds all 30 cipher entries in declaration order, without NONE.
   */
  public static final Entry[] ALL;
  /**
   * Holds the eight 3DES and AES entries, in both CBC and CTR form.
   */
  public static final Entry[] FIPS;

  static {
    // Decodes the string table in two passes, then builds the entries from it
    String obf = "";
    // Slots 0 to 52 are all read below, and count advances by one for every decoded part across
    // both passes, so a 54th part would throw ArrayIndexOutOfBoundsException.
    String[] values = new String[53];
    int count = 0;
    int n = obf.length();
    // Gives the length of the first part only; the length of each later part is the char stored
    // right after the previous part.
    char partLength = '\u0016';
    int i = -1;
    outer:
    while (true) {
      // The first pass decodes with key 1 and the second with key 108, so a part decodes correctly
      // only in its own pass.
      int seed = 1;
      i++;
      String s = obf.substring(i, i + partLength);
      // A stage of -1 sends decoded parts to the default branch (first source), and 0 sends them
      // to case 0 (second source).
      int stage = -1;
      while (true) {
        String decoded = decodeString(seed, prepareChars(s));
        switch (stage) {
          case 0: {
            values[count++] = decoded;
            // After this addition, i points at the length char that follows the part; the i++
            // before the next substring skips it. For example, a first part at 0..21 leaves i at
            // 22, reads the next length from index 22, and starts the next part at 23.
            if ((i += partLength) < n) {
              partLength = obf.charAt(i);
              break;
            }
            // Has an empty transformation, no provider, block length 8 and key length 1. Unlike
            // the other entries, it overrides both update methods to set itself into the factory
            // directly instead of going through entryFor.
            NONE = new Entry(values[5], "", null, 8, 1) {
              @Override
              public JceEncryptionFactory update(JceEncryptionFactory factory, String provider) {
                return factory.set(NONE);
              }

              @Override
              public JceEncryptionFactory update(JceEncryptionFactory factory, Provider provider) {
                return factory.set(NONE);
              }
            };
            // The transformation string does not depend on key size. For example, AES192_CBC and
            // AES256_CBC both use values[7] and differ only in key length, 24 versus 32. Block
            // length is 8 for the 3DES, Blowfish, IDEA and CAST entries and 16 for the Twofish,
            // AES and Serpent entries.
            THREE_DES_CBC    = new Entry(values[12], values[34], CryptoContext.getProvider(),    8, 24);
            THREE_DES_CTR    = new Entry(values[22], values[42], CryptoContext.getProvider(),    8, 24);
            BLOWFISH_CBC     = new Entry(values[11], values[29], CryptoContext.getProvider(),    8, 16);
            BLOWFISH_CTR     = new Entry(values[32], values[0],  CryptoContext.getProvider(),    8, 16);
            TWOFISH128_CBC   = new Entry(values[41], values[18], CryptoContext.getProvider(),   16, 16);
            TWOFISH128_CTR   = new Entry(values[46], values[40], CryptoContext.getProvider(),   16, 16);
            TWOFISH192_CBC   = new Entry(values[19], values[35], CryptoContext.getProvider(),   16, 24);
            TWOFISH192_CTR   = new Entry(values[49], values[6],  CryptoContext.getProvider(),   16, 24);
            // Takes the same transformation, block length and key length as TWOFISH256_CBC, so
            // only its name slot tells the two apart.
            TWOFISH_CBC      = new Entry(values[8],  values[35], CryptoContext.getProvider(),   16, 32);
            TWOFISH256_CBC   = new Entry(values[16], values[35], CryptoContext.getProvider(),   16, 32);
            TWOFISH256_CTR   = new Entry(values[50], values[6],  CryptoContext.getProvider(),   16, 32);
            AES128_CBC       = new Entry(values[10], values[15], CryptoContext.getProvider(),   16, 16);
            AES128_CTR       = new Entry(values[23], values[44], CryptoContext.getProvider(),   16, 16);
            AES192_CBC       = new Entry(values[27], values[7],  CryptoContext.getProvider(),   16, 24);
            AES192_CTR       = new Entry(values[43], values[51], CryptoContext.getProvider(),   16, 24);
            AES256_CBC       = new Entry(values[36], values[7],  CryptoContext.getProvider(),   16, 32);
            AES256_CTR       = new Entry(values[1],  values[51], CryptoContext.getProvider(),   16, 32);
            SERPENT128_CBC   = new Entry(values[30], values[3],  CryptoContext.getProvider(),   16, 16);
            SERPENT128_CTR   = new Entry(values[33], values[38], CryptoContext.getProvider(),   16, 16);
            SERPENT192_CBC   = new Entry(values[9],  values[28], CryptoContext.getProvider(),   16, 24);
            SERPENT192_CTR   = new Entry(values[47], values[39], CryptoContext.getProvider(),   16, 24);
            SERPENT256_CBC   = new Entry(values[24], values[28], CryptoContext.getProvider(),   16, 32);
            SERPENT256_CTR   = new Entry(values[52], values[39], CryptoContext.getProvider(),   16, 32);
            IDEA_CBC         = new Entry(values[31], values[17], CryptoContext.getProvider(),    8, 16);
            IDEA_CTR         = new Entry(values[14], values[13], CryptoContext.getProvider(),    8, 16);
            CAST_CBC         = new Entry(values[20], values[45], CryptoContext.getProvider(),    8, 16);
            CAST_CTR         = new Entry(values[48], values[26], CryptoContext.getProvider(),    8, 16);
            // The three ARCFOUR entries have block length 0. ARCFOUR and ARCFOUR128 both use a
            // 16-byte key, while ARCFOUR128 and ARCFOUR256 share transformation values[25].
            ARCFOUR          = new Entry(values[21], values[4],  CryptoContext.getProvider(),    0, 16);
            ARCFOUR128       = new Entry(values[2],  values[25], CryptoContext.getProvider(),    0, 16);
            ARCFOUR256       = new Entry(values[37], values[25], CryptoContext.getProvider(),    0, 32);

            ALL = new Entry[] {
                THREE_DES_CBC,
                THREE_DES_CTR,
                BLOWFISH_CBC,
                BLOWFISH_CTR,
                TWOFISH128_CBC,
                TWOFISH128_CTR,
                TWOFISH192_CBC,
                TWOFISH192_CTR,
                TWOFISH_CBC,
                TWOFISH256_CBC,
                TWOFISH256_CTR,
                AES128_CBC,
                AES128_CTR,
                AES192_CBC,
                AES192_CTR,
                AES256_CBC,
                AES256_CTR,
                SERPENT128_CBC,
                SERPENT128_CTR,
                SERPENT192_CBC,
                SERPENT192_CTR,
                SERPENT256_CBC,
                SERPENT256_CTR,
                IDEA_CBC,
                IDEA_CTR,
                CAST_CBC,
                CAST_CTR,
                ARCFOUR,
                ARCFOUR128,
                ARCFOUR256
            };
            FIPS = new Entry[] {
                THREE_DES_CBC,
                THREE_DES_CTR,
                AES128_CBC,
                AES192_CBC,
                AES256_CBC,
                AES128_CTR,
                AES192_CTR,
                AES256_CTR
            };
            // Leaves both loops once every final static field has been assigned; this is the only
            // way out of the static block.
            break outer;
          }
          default:
            values[count++] = decoded;
            if ((i += partLength) < n) {
              partLength = obf.charAt(i);
              continue outer;
            }
            // The first source is used up, so position, length and source are reset to start the
            // second pass with a first part 17 chars long. The key and stage switch happens just
            // after the switch statement.
            obf = "";
            n = obf.length();
            partLength = '\u0011';
            i = -1;
            break;
        }
        // Runs both after the switch to the second pass and after each second-pass part that still
        // has more input following it.
        seed = 108;
        i++;
        s = obf.substring(i, i + partLength);
        stage = 0;
      }
    }
  }

  /**
   * Returns the string's chars as a new mutable array for decodeString to change in place; a
   * one-char array is first XORed with 'l'.
   */
  private static char[] prepareChars(String x) {
    char[] x2 = x.toCharArray();
    if (x2.length < 2) {
      x2[0] = (char) (x2[0] ^ 'l');
    }
    return x2;
  }

  /**
   * XORs every char with the key XORed with one of seven fixed values, picked by position modulo
   * 7. With key 1, the char at index 0 is XORed with 1 ^ 127 = 126, and the char at index 7 gets
   * the same mask again. Interning the result lets equal decoded strings share one instance.
   */
  private static String decodeString(int key, char[] x) {
    for (int i = 0, n = x.length; i < n; i++) {
      x[i] ^= (char)(key ^ switch(i % 7) {
        case 0 -> 127;
        case 1 -> 40;
        case 2 -> 9;
        case 3 -> 53;
        case 4 -> 49;
        case 5 -> 29;
        default -> 108;
      });
    }
    return new String(x).intern();
  }

  /**
   * Uses CryptoContext's provider; whether the String or Provider overload is chosen depends on
   * the declared type of getProvider.
   */
  public static JceEncryptionFactory initRequired(JceEncryptionFactory factory) {
    return initRequired(factory, CryptoContext.getProvider());
  }

  /**
   * The required group holds THREE_DES_CBC alone.
   */
  public static JceEncryptionFactory initRequired(JceEncryptionFactory factory, String provider) {
    return init(factory, provider, THREE_DES_CBC);
  }

  public static JceEncryptionFactory initRequired(JceEncryptionFactory factory, Provider provider) {
    return init(factory, provider, THREE_DES_CBC);
  }

  public static JceEncryptionFactory initRecommended(JceEncryptionFactory factory) {
    return initRecommended(factory, CryptoContext.getProvider());
  }

  /**
   * Sets the five recommended entries in list order, with AES128_CBC first and THREE_DES_CTR last.
   */
  public static JceEncryptionFactory initRecommended(JceEncryptionFactory factory, String provider) {
    return init(factory, provider, AES128_CBC, AES128_CTR, AES192_CTR, AES256_CTR, THREE_DES_CTR);
  }

  public static JceEncryptionFactory initRecommended(JceEncryptionFactory factory, Provider provider) {
    return init(factory, provider, AES128_CBC, AES128_CTR, AES192_CTR, AES256_CTR, THREE_DES_CTR);
  }

  public static JceEncryptionFactory initOptional(JceEncryptionFactory factory) {
    return initOptional(factory, CryptoContext.getProvider());
  }

  public static JceEncryptionFactory initOptional(JceEncryptionFactory factory, String provider) {
    // The optional group holds the 24 entries that are in neither the required nor the recommended
    // group. Together the three groups cover all 30 entries of ALL with no overlap.
    return init(factory, provider,
                BLOWFISH_CBC,
                BLOWFISH_CTR,
                TWOFISH_CBC,
                TWOFISH256_CBC,
                TWOFISH256_CTR,
                TWOFISH192_CBC,
                TWOFISH192_CTR,
                TWOFISH128_CBC,
                TWOFISH128_CTR,
                AES256_CBC,
                AES192_CBC,
                SERPENT256_CBC,
                SERPENT256_CTR,
                SERPENT192_CBC,
                SERPENT192_CTR,
                SERPENT128_CBC,
                SERPENT128_CTR,
                IDEA_CBC,
                IDEA_CTR,
                CAST_CBC,
                CAST_CTR,
                ARCFOUR256,
                ARCFOUR128,
                ARCFOUR
    );
  }

  public static JceEncryptionFactory initOptional(JceEncryptionFactory factory, Provider provider) {
    return init(factory, provider,
                BLOWFISH_CBC,
                BLOWFISH_CTR,
                TWOFISH_CBC,
                TWOFISH256_CBC,
                TWOFISH256_CTR,
                TWOFISH192_CBC,
                TWOFISH192_CTR,
                TWOFISH128_CBC,
                TWOFISH128_CTR,
                AES256_CBC,
                AES192_CBC,
                SERPENT256_CBC,
                SERPENT256_CTR,
                SERPENT192_CBC,
                SERPENT192_CTR,
                SERPENT128_CBC,
                SERPENT128_CTR,
                IDEA_CBC,
                IDEA_CTR,
                CAST_CBC,
                CAST_CTR,
                ARCFOUR256,
                ARCFOUR128,
                ARCFOUR
    );
  }

  /**
   * Applies the required, then recommended, then optional groups to the same factory, always with
   * CryptoContext's provider.
   */
  public static JceEncryptionFactory initAll(JceEncryptionFactory factory) {
    return initOptional(initRecommended(initRequired(factory)));
  }

  public static JceEncryptionFactory initAllClient(JceEncryptionFactory factory) {
    return initAllClient(factory, CryptoContext.getProvider());
  }

  public static JceEncryptionFactory initAllClient(JceEncryptionFactory factory, String provider) {
    int count = Mac.OperationException.getCount();
    // Sets all CBC entries, then all CTR entries, then the three ARCFOUR entries, and finally
    // JceEncryptionFactory.Entry.NONE. TWOFISH128_CBC and TWOFISH128_CTR are not in this list.
    JceEncryptionFactory result = init(factory, provider,
                              BLOWFISH_CBC,
                              AES128_CBC,
                              AES192_CBC,
                              AES256_CBC,
                              TWOFISH192_CBC,
                              TWOFISH256_CBC,
                              TWOFISH_CBC,
                              SERPENT128_CBC,
                              SERPENT192_CBC,
                              SERPENT256_CBC,
                              CAST_CBC,
                              IDEA_CBC,
                              THREE_DES_CBC,
                              AES128_CTR,
                              AES192_CTR,
                              AES256_CTR,
                              BLOWFISH_CTR,
                              TWOFISH192_CTR,
                              TWOFISH256_CTR,
                              SERPENT128_CTR,
                              SERPENT192_CTR,
                              SERPENT256_CTR,
                              IDEA_CTR,
                              CAST_CTR,
                              THREE_DES_CTR,
                              ARCFOUR128,
                              ARCFOUR256,
                              ARCFOUR
                     ).set(JceEncryptionFactory.Entry.NONE);
    if (!Message.isEnabled()) {
      count++;
      Mac.OperationException.setCount(count);
    }
    return result;
  }

  public static JceEncryptionFactory initAllClient(JceEncryptionFactory factory, Provider provider) {
    int flag = Mac.OperationException.getFlag();
    // Uses the same 28 entries in the same order as the String overload, followed by
    // JceEncryptionFactory.Entry.NONE.
    JceEncryptionFactory result = init(factory, provider,
                              BLOWFISH_CBC,
                              AES128_CBC,
                              AES192_CBC,
                              AES256_CBC,
                              TWOFISH192_CBC,
                              TWOFISH256_CBC,
                              TWOFISH_CBC,
                              SERPENT128_CBC,
                              SERPENT192_CBC,
                              SERPENT256_CBC,
                              CAST_CBC,
                              IDEA_CBC,
                              THREE_DES_CBC,
                              AES128_CTR,
                              AES192_CTR,
                              AES256_CTR,
                              BLOWFISH_CTR,
                              TWOFISH192_CTR,
                              TWOFISH256_CTR,
                              SERPENT128_CTR,
                              SERPENT192_CTR,
                              SERPENT256_CTR,
                              IDEA_CTR,
                              CAST_CTR,
                              THREE_DES_CTR,
                              ARCFOUR128,
                              ARCFOUR256,
                              ARCFOUR
                     ).set(JceEncryptionFactory.Entry.NONE);
    if (flag == 0) {
      Message.setEnabled(Message.isEnabled());
    }
    return result;
  }

  public static JceEncryptionFactory initFipsClient(JceEncryptionFactory factory) {
    // Covers the same eight entries as FIPS, but with the AES entries before the 3DES ones, and
    // always with CryptoContext's provider.
    return init(factory, CryptoContext.getProvider(), AES128_CBC, AES192_CBC, AES256_CBC, AES128_CTR, AES192_CTR, AES256_CTR, THREE_DES_CBC, THREE_DES_CTR);
  }

  /**
   * Like the initRequired shortcut, this picks the String or Provider overload from the declared
   * type of CryptoContext.getProvider.
   */
  public static JceEncryptionFactory init(JceEncryptionFactory factory, Entry... entries) {
    return init(factory, CryptoContext.getProvider(), entries);
  }
  /**
   * Walks the entries from the first, handing each the provider name through update, and returns
   * the same factory it was given so that calls can be chained.
   */
  public static JceEncryptionFactory init(JceEncryptionFactory factory, String provider, Entry... entries) {
    int count = Mac.OperationException.getCount();
    for (int i = 0, n = entries.length; i < n; i++) {
      entries[i].update(factory, provider);
      if (count != 0) {
        break;
      }
    }
    return factory;
  }

  /**
   * Works the same way as the String overload, but hands a Provider object to each entry's update.
   */
  public static JceEncryptionFactory init(JceEncryptionFactory factory, Provider provider, Entry... entries) {
    int flag = Mac.OperationException.getFlag();
    for (int i = 0, n = entries.length; i < n; i++) {
      entries[i].update(factory, provider);
      if (flag == 0) {
        break;
      }
    }
    return factory;
  }

  /**
   * Holds only static members, so it is never instantiated.
   */
  private JceEncryptions() {}

  /**
   * Adds update methods that turn a stored entry into a provider-specific entry for the factory.
   */
  public static class Entry extends JceEncryptionFactory.Entry {

    /**
     * The properties argument goes to the superclass; the entries above pass CryptoContext's
     * provider here, while update takes its provider from the caller instead.
     */
    public Entry(String algo, String transform, Object properties, int blockLength, int keyLength) {
      super(algo, transform, properties, blockLength, keyLength);
    }

    public JceEncryptionFactory update(JceEncryptionFactory factory, String provider) {
      // Builds a fresh factory entry from the inherited name, algorithm, blockLength and keyLength
      // plus the given provider name, then returns whatever factory.set returns.
      return factory.set(JceEncryptionFactory.Entry.entryFor(name, algorithm, provider, blockLength, keyLength));
    }

    public JceEncryptionFactory update(JceEncryptionFactory factory, Provider provider) {
      // Does the same as the String overload, with a Provider object in place of a provider name.
      return factory.set(JceEncryptionFactory.Entry.entryFor(name, algorithm, provider, blockLength, keyLength));
    }

  }

}
