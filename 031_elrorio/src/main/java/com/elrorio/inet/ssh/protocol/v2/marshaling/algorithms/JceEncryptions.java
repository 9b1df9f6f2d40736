/*
 * Registers SSH cipher descriptions with a JceEncryptionFactory. Each constant Entry holds a name,
 * algorithm, provider, block size and key size, and its update method turns these into a factory
 * entry through JceEncryptionFactory.Entry.entryFor, then passes that to the factory's set. The
 * init overloads walk a list of entries in order; initRequired, initRecommended, initOptional,
 * initAll, initAllClient and initFipsClient only choose which constants to pass and which provider
 * to use. Entry.loopGuard and Message.flag are static state shared with other classes. init reads
 * loopGuard once per call to decide whether to stop after the first entry, and the initAllClient
 * overloads change loopGuard or Message.flag, so the order of these calls across the program
 * affects how many entries later init calls register.
 */
package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.CryptoProviders;

import java.security.Provider;

public class JceEncryptions {
    /**
     * Placeholder entry built with a null provider, block size 8 and key size 1. Both of its
     * update overrides ignore the provider and register NONE itself rather than building a new
     * entry through entryFor. It is not part of ALL or FIPS.
     */
    public static final Entry NONE = new Entry(decodeString(encodeChars("")), "", null, 8, 1) {
    @Override
    public JceEncryptionFactory update(final JceEncryptionFactory jceEncryptionFactory, final String provider) {
      return jceEncryptionFactory.set(NONE);
    }

    @Override
    public JceEncryptionFactory update(final JceEncryptionFactory jceEncryptionFactory, final Provider provider) {
      return jceEncryptionFactory.set(NONE);
    }
  };
    /**
     * Each constant's arguments are name, algorithm, provider, block size and key size: 8 and 24
     * here, 16 and 32 for AES256_CBC. The provider is fetched from CryptoProviders once, when this
     * class initialises. The update methods below pass the caller's provider to entryFor instead.
     */
    public static final Entry THREE_DES_CBC = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 8, 24);
    public static final Entry THREE_DES_CTR = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 8, 24);
    public static final Entry BLOWFISH_CBC = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 8, 16);
    public static final Entry BLOWFISH_CTR = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 8, 16);
    public static final Entry TWOFISH128_CBC = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 16, 16);
    public static final Entry TWOFISH128_CTR = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 16, 16);
    public static final Entry TWOFISH192_CBC = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 16, 24);
    public static final Entry TWOFISH192_CTR = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 16, 24);
    /**
     * TWOFISH_CBC has the same block and key sizes as TWOFISH256_CBC (16 and 32). Both appear in
     * ALL, in the optional list and in the client lists.
     */
    public static final Entry TWOFISH_CBC = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 16, 32);
	public static final Entry TWOFISH256_CBC = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 16, 32);
	public static final Entry TWOFISH256_CTR = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 16, 32);
	public static final Entry AES128_CBC = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 16, 16);
	public static final Entry AES128_CTR = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 16, 16);
	public static final Entry AES192_CBC = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 16, 24);
	public static final Entry AES192_CTR = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 16, 24);
	public static final Entry AES256_CBC = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 16, 32);
	public static final Entry AES256_CTR = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 16, 32);
	public static final Entry SERPENT128_CBC = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 16, 16);
	public static final Entry SERPENT128_CTR = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 16, 16);
	public static final Entry SERPENT192_CBC = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 16, 24);
	public static final Entry SERPENT192_CTR = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 16, 24);
	public static final Entry SERPENT256_CBC = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 16, 32);
	public static final Entry SERPENT256_CTR = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 16, 32);
    public static final Entry IDEA_CBC = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 8, 16);
    public static final Entry IDEA_CTR = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 8, 16);
    public static final Entry CAST_CBC = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 8, 16);
  	public static final Entry CAST_CTR = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 8, 16);
    /**
     * The ARCFOUR entries pass block size 0, while every other constant here passes 8 or 16.
     */
    public static final Entry ARCFOUR = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 0, 16);
    public static final Entry ARCFOUR128 = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 0, 16);
    public static final Entry ARCFOUR256 = new Entry(decodeString(encodeChars("")), decodeString(encodeChars("")), CryptoProviders.getPreferredProvider(), 0, 32);
  /**
   * Holds the 30 cipher constants, without NONE. The required, recommended and optional sets
   * together contain exactly these 30, each once.
   */
  public static final Entry[] ALL = {
      THREE_DES_CBC, THREE_DES_CTR,
      BLOWFISH_CBC, BLOWFISH_CTR,
      TWOFISH128_CBC, TWOFISH128_CTR, TWOFISH192_CBC, TWOFISH192_CTR, TWOFISH_CBC, TWOFISH256_CBC, TWOFISH256_CTR,
      AES128_CBC, AES128_CTR, AES192_CBC, AES192_CTR, AES256_CBC, AES256_CTR, 
      SERPENT128_CBC, SERPENT128_CTR, SERPENT192_CBC, SERPENT192_CTR, SERPENT256_CBC, SERPENT256_CTR, 
      IDEA_CBC, IDEA_CTR, CAST_CBC, CAST_CTR, ARCFOUR,
      ARCFOUR128, ARCFOUR256
  };
    /**
     * Holds the 8 THREE_DES and AES constants; initFipsClient registers the same 8 in a different
     * order.
     */
    public static final Entry[] FIPS = {
        THREE_DES_CBC, THREE_DES_CTR,
        AES128_CBC, AES192_CBC, AES256_CBC, AES128_CTR, AES192_CTR, AES256_CTR};

    /**
     * Delegates with the provider from CryptoProviders.getPreferredProvider(), fetched at call
     * time rather than at class load.
     */
    public static JceEncryptionFactory init(final JceEncryptionFactory factory, final Entry... entries) {
        return init(factory, CryptoProviders.getPreferredProvider(), entries);
    }

    public static JceEncryptionFactory init(final JceEncryptionFactory factory, final String provider, final Entry... entries) {
    // loopGuard is read once before the loop. When it is zero, every entry is passed to update in
    // array order. When it is non-zero, the loop breaks after the first entry, so initOptional
    // would then register only BLOWFISH_CBC. An empty entries array registers nothing and returns
    // the factory as given.
    final int i = Entry.loopGuard;
    for (final Entry entry : entries) {
      entry.update(factory, provider);
      if (i != 0) {
        break;
      }
    }
      return factory;
  }

  /**
   * Mirrors the String overload for a Provider object, with the same loopGuard rule.
   */
  public static JceEncryptionFactory init(final JceEncryptionFactory factory, final Provider provider, final Entry... entries) {
    final int i = Entry.loopGuard;
    for (final Entry entry : entries) {
      entry.update(factory, provider);
      if (i != 0) {
        break;
      }
    }
    return factory;
  }

  public static JceEncryptionFactory initRequired(final JceEncryptionFactory factory) {
    return initRequired(factory, CryptoProviders.getPreferredProvider());
  }

  /**
   * The required set is the single THREE_DES_CBC entry.
   */
  public static JceEncryptionFactory initRequired(final JceEncryptionFactory factory, final String provider) {
    return init(factory, provider, THREE_DES_CBC);
  }

  public static JceEncryptionFactory initRequired(final JceEncryptionFactory factory, final Provider provider) {
    return init(factory, provider, THREE_DES_CBC);
  }

  public static JceEncryptionFactory initRecommended(final JceEncryptionFactory factory) {
    return initRecommended(factory, CryptoProviders.getPreferredProvider());
  }

  /**
   * Registers five entries: AES128_CBC, the three AES CTR variants and THREE_DES_CTR.
   */
  public static JceEncryptionFactory initRecommended(final JceEncryptionFactory factory, final String provider) {
    return init(factory, provider, AES128_CBC, AES128_CTR, AES192_CTR, AES256_CTR, THREE_DES_CTR);
  }

  public static JceEncryptionFactory initRecommended(final JceEncryptionFactory factory, final Provider provider) {
    return init(factory, provider, AES128_CBC, AES128_CTR, AES192_CTR, AES256_CTR, THREE_DES_CTR);
  }

  public static JceEncryptionFactory initOptional(final JceEncryptionFactory factory) {
    return initOptional(factory, CryptoProviders.getPreferredProvider());
  }

  /**
   * Registers the 24 constants that are in neither the required nor the recommended set, so the
   * three sets never register the same entry twice. The order in this list is the order of the set
   * calls.
   */
  public static JceEncryptionFactory initOptional(final JceEncryptionFactory factory, final String provider) {
    return init(factory, provider,
                BLOWFISH_CBC, BLOWFISH_CTR,
                TWOFISH_CBC, TWOFISH256_CBC, TWOFISH256_CTR, TWOFISH192_CBC, TWOFISH192_CTR, TWOFISH128_CBC, TWOFISH128_CTR,
                AES256_CBC, AES192_CBC,
                SERPENT256_CBC, SERPENT256_CTR, SERPENT192_CBC, SERPENT192_CTR, SERPENT128_CBC, SERPENT128_CTR,
                IDEA_CBC, IDEA_CTR, CAST_CBC, CAST_CTR,
                ARCFOUR256, ARCFOUR128, ARCFOUR);
  }

  public static JceEncryptionFactory initOptional(final JceEncryptionFactory factory, final Provider provider) {
    return init(factory, provider,
                BLOWFISH_CBC, BLOWFISH_CTR,
                TWOFISH_CBC, TWOFISH256_CBC, TWOFISH256_CTR, TWOFISH192_CBC, TWOFISH192_CTR, TWOFISH128_CBC, TWOFISH128_CTR,
                AES256_CBC, AES192_CBC,
                SERPENT256_CBC, SERPENT256_CTR, SERPENT192_CBC, SERPENT192_CTR, SERPENT128_CBC, SERPENT128_CTR,
                IDEA_CBC, IDEA_CTR, CAST_CBC, CAST_CTR,
                ARCFOUR256, ARCFOUR128, ARCFOUR);
  }

  /**
   * Chains on one factory, since each init returns the factory it was given. THREE_DES_CBC is
   * registered first, then the recommended five, then the optional 24, all with the preferred
   * provider.
   */
  public static JceEncryptionFactory initAll(final JceEncryptionFactory factory) {
    return initOptional(initRecommended(initRequired(factory)));
  }

    public static JceEncryptionFactory initAllClient(final JceEncryptionFactory factory) {
        return initAllClient(factory, CryptoProviders.getPreferredProvider());
    }

    /**
     * Registers 28 of the 30 constants, omitting TWOFISH128_CBC and TWOFISH128_CTR, with CBC
     * variants first. It then adds JceEncryptionFactory.Entry.NONE, the parent class's constant
     * rather than this class's NONE, and returns what that set call returns.
     */
    public static JceEncryptionFactory initAllClient(final JceEncryptionFactory factory, final String provider) {
    final int i = Entry.loopGuard;
    final JceEncryptionFactory encryptionFactory = init(factory, provider, BLOWFISH_CBC, AES128_CBC, AES192_CBC, AES256_CBC, TWOFISH192_CBC,
            TWOFISH256_CBC, TWOFISH_CBC, SERPENT128_CBC, SERPENT192_CBC, SERPENT256_CBC, CAST_CBC, IDEA_CBC, THREE_DES_CBC, AES128_CTR, AES192_CTR,
            AES256_CTR, BLOWFISH_CTR, TWOFISH192_CTR, TWOFISH256_CTR, SERPENT128_CTR, SERPENT192_CTR, SERPENT256_CTR,
            IDEA_CTR, CAST_CTR, THREE_DES_CTR, ARCFOUR128, ARCFOUR256, ARCFOUR
    ).set(JceEncryptionFactory.Entry.NONE);
    // When Message.flag is set, loopGuard becomes one more than its value at entry. A starting
    // value of 0 becomes 1, so every later init call stops after its first entry.
    if (Message.flag) {
      int f = i;
      Entry.loopGuard = f + 1;
    }
    return encryptionFactory;
  }

    /**
     * Uses the same list and NONE as the String overload; only the shared-state step differs.
     */
    public static JceEncryptionFactory initAllClient(final JceEncryptionFactory factory, final Provider provider) {
    final int i = Entry.loopGuard;
    final JceEncryptionFactory encryptionFactory = init(factory, provider, BLOWFISH_CBC, AES128_CBC, AES192_CBC, AES256_CBC, TWOFISH192_CBC,
            TWOFISH256_CBC, TWOFISH_CBC, SERPENT128_CBC, SERPENT192_CBC, SERPENT256_CBC, CAST_CBC, IDEA_CBC, THREE_DES_CBC, AES128_CTR, AES192_CTR,
            AES256_CTR, BLOWFISH_CTR, TWOFISH192_CTR, TWOFISH256_CTR, SERPENT128_CTR, SERPENT192_CTR, SERPENT256_CTR,
            IDEA_CTR, CAST_CTR, THREE_DES_CTR, ARCFOUR128, ARCFOUR256, ARCFOUR
    ).set(JceEncryptionFactory.Entry.NONE);
    // The roles are swapped here: a non-zero loopGuard read at entry toggles Message.flag, which
    // the String overload consults, instead of changing loopGuard.
    if (i != 0) {
      Message.flag = !Message.flag;
    }
    return encryptionFactory;
  }

    /**
     * Registers the 8 FIPS constants with the preferred provider: AES CBC first, then AES CTR,
     * then the two THREE_DES entries.
     */
    public static JceEncryptionFactory initFipsClient(final JceEncryptionFactory factory) {
        return init(factory, CryptoProviders.getPreferredProvider(), AES128_CBC, AES192_CBC, AES256_CBC, AES128_CTR, AES192_CTR, AES256_CTR, THREE_DES_CBC, THREE_DES_CTR);
    }

    /**
     * Private constructor, since the class holds only static members.
     */
    private JceEncryptions() {
    }

    /**
     * For a one-char array, XORs that char with 15 before decodeString runs; longer arrays pass
     * through unchanged. Each constant's name and algorithm are built from a pair of these calls
     * during class initialisation.
     */
    private static char[] encodeChars(final String v) {
        final char[] chars = v.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 15;
        }
        return chars;
    }

    private static String decodeString(final char[] ea) {
        for (int l = ea.length, j = 0; l > j; j++) {
            final char a = ea[j];

            int k;
            // The XOR key cycles with period 5 over 85, 85, 98, 57 and 15; for example, index 7
            // gives 7 % 5 = 2 and key 98. Because XOR is its own inverse, running the same pass
            // twice restores the input.
            switch (j % 5) {
                case 0:
                    k = 85;
                    break;
                case 1:
                    k = 85;
                    break;
                case 2:
                    k = 98;
                    break;
                case 3:
                    k = 57;
                    break;
                default:
                    k = 15;
            }
            ea[j] = (char) (a ^ k);
        }
        // Interning makes equal results share one String instance across all constants.
        return new String(ea).intern();
    }

    /**
     * Concrete entry that stores its values in the parent JceEncryptionFactory.Entry. On update,
     * it builds a fresh factory entry for whichever provider it is given.
     */
    public static class Entry extends JceEncryptionFactory.Entry {
        public Entry(final String name, final String algorithm, final Object provider, final int blockSize, final int keySize) {
            super(name, algorithm, provider, blockSize, keySize);
        }

      /**
       * Passes the inherited name, algorithm, blockLength and keyLength, together with the
       * caller's provider, to entryFor, then returns the result of set. The provider given to the
       * constructor is not read here.
       */
      public JceEncryptionFactory update(final JceEncryptionFactory jceEncryptionFactory, final String provider) {
        return jceEncryptionFactory.set(
            JceEncryptionFactory.Entry.entryFor(name, algorithm, provider, blockLength, keyLength));
      }

      /**
       * Provider-object variant of the same step.
       */
      public JceEncryptionFactory update(final JceEncryptionFactory jceEncryptionFactory, final Provider provider) {
        return jceEncryptionFactory.set(
            JceEncryptionFactory.Entry.entryFor(name, algorithm, provider, blockLength, keyLength));
      }
    }
}
