package com.elrorio.util;

import java.security.KeyStore;
import java.security.Provider;

/**
 * Utilities for creating empty {@link KeyStore key stores}.
 */
public class KeyStores {

  /**
   * Creates a key store by type with an optional provider name. If the provider name is blank this method will
   * fall back on the platform's default provider.
   *
   * @param type     the type of the store.
   * @param provider the name of the provider used to load the store or a blank value for default.
   * @return the loaded key store.
   * @throws Exception if an error occurs creating the key store.
   */
  public static KeyStore newTypedStoreByName(String type, String provider) throws Exception {
    KeyStore keyStore = StringUtils.isNotBlank(provider) ? KeyStore.getInstance(type, provider) : KeyStore.getInstance(type);
    keyStore.load(null, new char[0]);
    return keyStore;
  }

  /**
   * Creates a key store with an optional provider. If provider is {@code null} this method will fall back on the
   * platform's default provider.
   *
   * @param type     the type of the store.
   * @param provider the provider used to load the store or {@code null} for default.
   * @return the loaded key store.
   * @throws Exception if an error occurs creating the key store.
   */
  public static KeyStore newTypedStore(String type, Provider provider) throws Exception {
    KeyStore keyStore = provider != null ? KeyStore.getInstance(type, provider) : KeyStore.getInstance(type);
    keyStore.load(null, new char[0]);
    return keyStore;
  }

  public static KeyStore newPrimaryStoreWithProvider(Provider provider) throws Exception {
    return newTypedStore(strings[0], provider);
  }

  public static KeyStore newPrimaryStore() throws Exception {
    return newPrimaryStoreWithProvider(null);
  }

  public static KeyStore newPrimaryStoreWithDefaultProvider() throws Exception {
    return newPrimaryStoreWithProvider(ProviderRegistry.getProvider());
  }

  public static KeyStore newSecondaryStoreWithProvider(Provider provider) throws Exception {
    return newTypedStore(strings[1], provider);
  }

  public static KeyStore newSecondaryStore() throws Exception {
    return newSecondaryStoreWithProvider(null);
  }

  public static KeyStore newSecondaryStoreWithDefaultProvider() throws Exception {
    return newSecondaryStoreWithProvider(ProviderRegistry.getProvider());
  }

  // not instantiable
  private KeyStores() {}

  private static final String[] strings;

  static {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0003';
    int pos = -1;
    while (true) {
      pos++;
      decoded[count++] = decode(packed.substring(pos, pos + chunkLength).toCharArray());
      if ((pos += chunkLength) < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      break;
    }
    strings = decoded;
  }

  // XOR-decodes one chunk of the packed string table
  private static String decode(char[] chars) {
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 15;
          break;
        case 1:
          mask = 118;
          break;
        case 2:
          mask = 125;
          break;
        case 3:
          mask = 6;
          break;
        case 4:
          mask = 26;
          break;
        case 5:
          mask = 11;
          break;
        default:
          mask = 94;
          break;
      }
      chars[i] = (char) (chars[i] ^ (77 ^ mask));
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }
}
