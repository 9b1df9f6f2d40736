package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.Providers;

import java.security.Provider;

/**
 * Utility class for populating JceEncryptionFactory objects.
 */
public class JceEncryptions {

  public static final Entry THREE_DES_CBC = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 8, 24);
  public static final Entry THREE_DES_CTR = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 8, 24);
  public static final Entry BLOWFISH_CBC = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 8, 16);
  public static final Entry BLOWFISH_CTR = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 8, 16);
  public static final Entry TWOFISH128_CBC = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 16, 16);
  public static final Entry TWOFISH128_CTR = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 16, 16);
  public static final Entry TWOFISH192_CBC = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 16, 24);
  public static final Entry TWOFISH192_CTR = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 16, 24);
  public static final Entry TWOFISH_CBC = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 16, 32);
  public static final Entry TWOFISH256_CBC = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 16, 32);
  public static final Entry TWOFISH256_CTR = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 16, 32);
  public static final Entry AES128_CBC = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 16, 16);
  public static final Entry AES128_CTR = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 16, 16);
  public static final Entry AES192_CBC = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 16, 24);
  public static final Entry AES192_CTR = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 16, 24);
  public static final Entry AES256_CBC = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 16, 32);
  public static final Entry AES256_CTR = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 16, 32);
  public static final Entry SERPENT128_CBC = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 16, 16);
  public static final Entry SERPENT128_CTR = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 16, 16);
  public static final Entry SERPENT192_CBC = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 16, 24);
  public static final Entry SERPENT192_CTR = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 16, 24);
  public static final Entry SERPENT256_CBC = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 16, 32);
  public static final Entry SERPENT256_CTR = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 16, 32);
  public static final Entry IDEA_CBC = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 8, 16);
  public static final Entry IDEA_CTR = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 8, 16);
  public static final Entry CAST_CBC = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 8, 16);
  public static final Entry CAST_CTR = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 8, 16);
  public static final Entry ARCFOUR = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 0, 16);
  public static final Entry ARCFOUR128 = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 0, 16);
  public static final Entry ARCFOUR256 = new Entry(decodeString(xorChars("")), decodeString(xorChars("")), Providers.defaultProvider(), 0, 32);

  public static final Entry[] ALL = new Entry[] { THREE_DES_CBC, THREE_DES_CTR, BLOWFISH_CBC, BLOWFISH_CTR, TWOFISH128_CBC,
      TWOFISH128_CTR, TWOFISH192_CBC, TWOFISH192_CTR, TWOFISH_CBC, TWOFISH256_CBC, TWOFISH256_CTR, AES128_CBC, AES128_CTR,
      AES192_CBC, AES192_CTR, AES256_CBC, AES256_CTR, SERPENT128_CBC, SERPENT128_CTR, SERPENT192_CBC, SERPENT192_CTR,
      SERPENT256_CBC, SERPENT256_CTR, IDEA_CBC, IDEA_CTR, CAST_CBC, CAST_CTR, ARCFOUR, ARCFOUR128, ARCFOUR256
  };

  public static final Entry[] FIPS = new Entry[] { THREE_DES_CBC, THREE_DES_CTR, AES128_CBC, AES192_CBC, AES256_CBC,
      AES128_CTR, AES192_CTR, AES256_CTR
  };

  /**
   * Updates the specified factory to contain the specified entries with the default JCE provider.
   * 
   * @param factory the JceEncryptionFactory being updated.
   * @param entries the list of entries to put in the factory.
   * 
   * @return the updated factory with the specified entries.
   */
  public static JceEncryptionFactory init(JceEncryptionFactory factory, Entry... entries) {
    return init(factory, Providers.defaultProvider(), entries);
  }

  /**
   * Updates the specified factory to contain the specified entries using the specified JCE provider.
   * 
   * @param factory   the JceEncryptionFactory being updated.
   * @param provider the name of the JCE provider.
   * @param entries   the list of entries to put in the factory.
   * 
   * @return the updated factory with the specified entries.
   */
  public static JceEncryptionFactory init(JceEncryptionFactory factory, String provider, Entry... entries) {
    for (Entry entry : entries) {
      entry.update(factory, provider);
    }
    return factory;
  }

  /**
   * Updates the specified factory to contain the specified entries using the specified JCE provider.
   * 
   * @param factory   the JceEncryptionFactory being updated.
   * @param provider the JCE provider.
   * @param entries   the list of entries to put in the factory.
   * 
   * @return the updated factory with the specified entries.
   */
  public static JceEncryptionFactory init(JceEncryptionFactory factory, Provider provider, Entry... entries) {
    for (Entry entry : entries) {
      entry.update(factory, provider);
    }
    return factory;
  }

  /**
   * Loads the required entries into the specified factory using the default JCE provider.
   * 
   * @param factory the factory being updated with the required entries.
   * 
   * @return the updated factory with the required entries.
   */
  public static JceEncryptionFactory initRequired(JceEncryptionFactory factory) {
    return initRequired(factory, Providers.defaultProvider());
  }

  /**
   * Loads the required entries into the specified factory using the specified JCE provider.
   * 
   * @param factory   the factory being updated with the required entries.
   * @param provider the name of the JCE provider.
   * 
   * @return the updated factory with the required entries.
   */
  public static JceEncryptionFactory initRequired(JceEncryptionFactory factory, String provider) {
    return init(factory, provider, THREE_DES_CBC);
  }

  /**
   * Loads the required entries into the specified factory using the specified JCE provider.
   * 
   * @param factory  the factory being updated with the required entries.
   * @param provider the JCE provider.
   * 
   * @return the updated factory with the required entries.
   */
  public static JceEncryptionFactory initRequired(JceEncryptionFactory factory, Provider provider) {
    return init(factory, provider, THREE_DES_CBC );
  }

  /**
   * Loads the recommended entries into the specified factory using the default JCE provider.
   * 
   * @param factory the factory being updated with the recommended entries.
   * 
   * @return the updated factory with the recommended entries.
   */
  public static JceEncryptionFactory initRecommended(JceEncryptionFactory factory) {
    return initRecommended(factory, Providers.defaultProvider());
  }

  /**
   * Loads the recommended entries into the specified factory using the specified JCE provider.
   * 
   * @param factory  the factory being updated with the recommended entries.
   * @param provider the name of the JCE provider.
   * 
   * @return the updated factory with the recommended entries.
   */
  public static JceEncryptionFactory initRecommended(JceEncryptionFactory factory, String provider) {
    return init(factory, provider, AES128_CBC, AES128_CTR, AES192_CTR, AES256_CTR, THREE_DES_CTR);
  }

  /**
   * Loads the recommended entries into the specified factory using the specified JCE provider.
   * 
   * @param factory  the factory being updated with the recommended entries.
   * @param provider the JCE provider.
   * 
   * @return the updated factory with the recommended entries.
   */
  public static JceEncryptionFactory initRecommended(JceEncryptionFactory factory, Provider provider) {
    return init(factory, provider, AES128_CBC, AES128_CTR, AES192_CTR, AES256_CTR, THREE_DES_CTR);
  }

  /**
   * Loads the optional entries into the specified factory using the default JCE provider.
   * 
   * @param factory the factory being updated with the optional entries.
   * 
   * @return the updated factory with the optional entries.
   */
  public static JceEncryptionFactory initOptional(JceEncryptionFactory factory) {
    return initOptional(factory, Providers.defaultProvider());
  }

  /**
   * Loads the optional entries into the specified factory using the specified JCE provider.
   * The optional entries include all entries not required or recommended.
   * 
   * @param factory  the factory being updated with the optional entries.
   * @param provider the name of the JCE provider.
   * 
   * @return the updated factory with the optional entries.
   */
  public static JceEncryptionFactory initOptional(JceEncryptionFactory factory, String provider) {
    return init(factory, provider, BLOWFISH_CBC, BLOWFISH_CTR, TWOFISH_CBC, TWOFISH256_CBC, TWOFISH256_CTR, TWOFISH192_CBC, 
        TWOFISH192_CTR, TWOFISH128_CBC, TWOFISH128_CTR, AES256_CBC, AES192_CBC, SERPENT256_CBC, SERPENT256_CTR, 
        SERPENT192_CBC, SERPENT192_CTR, SERPENT128_CBC, SERPENT128_CTR, IDEA_CBC, IDEA_CTR, CAST_CBC, CAST_CTR, ARCFOUR256, ARCFOUR128, ARCFOUR);
  }

  /**
   * Loads the optional entries into the specified factory using the specified JCE provider.
   * The optional entries include all entries not required or recommended.
   * 
   * @param factory  the factory being updated with the optional entries.
   * @param provider the JCE provider
   * 
   * @return the updated factory with the optional entries.
   */
  public static JceEncryptionFactory initOptional(JceEncryptionFactory factory, Provider provider) {
    return init(factory, provider, BLOWFISH_CBC, BLOWFISH_CTR, TWOFISH_CBC, TWOFISH256_CBC, TWOFISH256_CTR, TWOFISH192_CBC, 
        TWOFISH192_CTR, TWOFISH128_CBC, TWOFISH128_CTR, AES256_CBC, AES192_CBC, SERPENT256_CBC, SERPENT256_CTR, 
        SERPENT192_CBC, SERPENT192_CTR, SERPENT128_CBC, SERPENT128_CTR, IDEA_CBC, IDEA_CTR, CAST_CBC, CAST_CTR, ARCFOUR256, ARCFOUR128, ARCFOUR);
  }

  /**
   * Loads all required, recommended, and optional entries into the specified factory using the default JCE provider.
   * 
   * @param factory the factory being updated with all entries.
   * 
   * @return  the updated factory with all entries.
   */
  public static JceEncryptionFactory initAll(JceEncryptionFactory factory) {
    return initOptional(initRecommended(initRequired(factory)));
  }

  /**
   * Updates the specified factory with all entries for use by a client using the default provider.
   *
   * @param factory the JceEncryptionFactory being updated.
   *
   * @return the updated factory with all client entries.
   */
  public static JceEncryptionFactory initAllClient(JceEncryptionFactory factory) {
    return initAllClient(factory, Providers.defaultProvider());
  }

  /**
   * Updates the specified factory with all entries for use by a client using the specified JCE provider.
   * 
   * @param factory  the JceEncryptionFactory being updated.
   * @param provider the name of the JCE provider.
   * 
   * @return the updated factory with all client entries.
   */
  public static JceEncryptionFactory initAllClient(JceEncryptionFactory factory, String provider) {
    return init(factory, provider, BLOWFISH_CBC, AES128_CBC, AES192_CBC, AES256_CBC, TWOFISH192_CBC, TWOFISH256_CBC, TWOFISH_CBC, 
        SERPENT128_CBC, SERPENT192_CBC, SERPENT256_CBC, CAST_CBC, IDEA_CBC, THREE_DES_CBC,
        AES128_CTR, AES192_CTR, AES256_CTR, BLOWFISH_CTR, TWOFISH192_CTR, TWOFISH256_CTR, SERPENT128_CTR, SERPENT192_CTR, 
        SERPENT256_CTR, IDEA_CTR, CAST_CTR, THREE_DES_CTR, ARCFOUR128, ARCFOUR256, ARCFOUR).set(JceEncryptionFactory.Entry.NONE);
  }

  /**
   * Updates the specified factory with all entries for use by a client using the specified JCE provider.
   * 
   * @param factory  the JceEncryptionFactory being updated.
   * @param provider the JCE provider.
   * 
   * @return the updated factory with all client entries.
   */
  public static JceEncryptionFactory initAllClient(JceEncryptionFactory factory, Provider provider) {
    return init(factory, provider, BLOWFISH_CBC, AES128_CBC, AES192_CBC, AES256_CBC, TWOFISH192_CBC, TWOFISH256_CBC, TWOFISH_CBC, 
        SERPENT128_CBC, SERPENT192_CBC, SERPENT256_CBC, CAST_CBC, IDEA_CBC, THREE_DES_CBC,
        AES128_CTR, AES192_CTR, AES256_CTR, BLOWFISH_CTR, TWOFISH192_CTR, TWOFISH256_CTR, SERPENT128_CTR, SERPENT192_CTR, 
        SERPENT256_CTR, IDEA_CTR, CAST_CTR, THREE_DES_CTR, ARCFOUR128, ARCFOUR256, ARCFOUR).set(JceEncryptionFactory.Entry.NONE);
  }

  public static JceEncryptionFactory initFipsClient(JceEncryptionFactory factory) {
    return init(factory, Providers.defaultProvider(), AES128_CBC, AES192_CBC, AES256_CBC, 
            AES128_CTR, AES192_CTR, AES256_CTR, THREE_DES_CBC, THREE_DES_CTR);
  }

  private JceEncryptions() { }

  private static char[] xorChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x1b;
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, length = chars.length; i < length; ++i) {
      chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x7a : (i % 5 == 1 ? 0x7a : (i % 5 == 2 ? 0x54 : (i % 5 == 3 ? 0x0f : 0x1b)))));
    }
    return new String(chars).intern();
  }

  /**
   * Describes an entry to add to a factory with the algorithm, block length, key length, and JCE provider.
   */
  public static class Entry extends JceEncryptionFactory.Entry {

    /**
     * Public constructor for the entry with the specified name, algorithm, provider, block length, and key length.
     * The provider may either be a string representing the name of the provider or a Provider object.
     * 
     * @param name        the name of the algorithm as it appears in the associated SSH protocol standard.
     * @param algorithm   the name of the algorithm as required by JCE.
     * @param provider    the JCE provider; either the string name or Provider object.
     * @param blockLength the block length for the JCE algorithm.
     * @param keyLength   the key length for the JCE algorithm.
     */
    public Entry(String name, String algorithm, Object provider, int blockLength, int keyLength) {
      super(name, algorithm, provider, blockLength, keyLength);
    }

    /**
     * Updates the factory to contain a JceEncryptionFactory.Entry object with the specified name, algorithm, block length, and key
     * length using the specified JCE provider.
     * 
     * @param factory  the JceEncryptionFactory being updated.
     * @param provider the name of the JCE provider.
     * 
     * @return the factory with this entry.
     */
    public JceEncryptionFactory update(JceEncryptionFactory factory, String provider) {
      JceEncryptionFactory.Entry entry = JceEncryptionFactory.Entry.entryFor(name, algorithm, provider, blockLength, keyLength);
      return factory.set(entry);
    }

    /**
     * Updates the factory to contain a JceEncryptionFactory.Entry object with the specified name, algorithm, block length, and key
     * length using the specified JCE provider.
     * 
     * @param factory  the JceEncryptionFactory being updated.
     * @param provider the JCE provider.
     * 
     * @return the factory with this entry.
     */
    public JceEncryptionFactory update(JceEncryptionFactory factory, Provider provider) {
      JceEncryptionFactory.Entry entry = JceEncryptionFactory.Entry.entryFor(name, algorithm, provider, blockLength, keyLength);
      return factory.set(entry);
    }
  }
}
