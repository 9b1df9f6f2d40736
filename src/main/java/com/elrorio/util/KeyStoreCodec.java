package com.elrorio.util;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.Provider;

/**
 * <p>Codec that allows storing and reading {@link KeyStore key stores}. It stores the contents of a key store as
 * binary data in a stream and reads it back.</p>
 *
 * <p>The type of key store and its provider are fixed in the codec. The static factories of this class create
 * codecs for preset types, either with the platform's default provider or with
 * {@link ProviderRegistry#getProvider()}.</p>
 *
 * <p>All static factories take the password of the key store.</p>
 *
 * @see DataCodec
 * @see KeyStore
 */
public class KeyStoreCodec implements DataCodec<KeyStore> {

  private final String type;
  private final String password;
  private final Provider provider;

  /**
   * Helper method to read a key store by type, password, and an optional provider. If provider is {@code null}
   * this method will fall back on the platform's default provider.
   *
   * @param is       the stream to read the key store from.
   * @param type     the type of the store.
   * @param password the password of the key store.
   * @param provider the provider used to load the store or {@code null} for default.
   * @return the loaded key store.
   * @throws IOException if an error occurs reading the key store.
   */
  public static KeyStore load(InputStream is, String type, String password, Provider provider) throws IOException {
    try {
      KeyStore keyStore = provider != null ? KeyStore.getInstance(type, provider) : KeyStore.getInstance(type);
      keyStore.load(is, password.toCharArray());
      return keyStore;
    } catch (Exception e) {
      throw ExceptionUtils.toIOException(e);
    }
  }

  /**
   * Helper method that stores the contents of a key store in a stream.
   *
   * @param keyStore the key store.
   * @param password the password of the key store.
   * @param os       the stream to save the key store to.
   * @throws IOException if an error occurs storing the key store.
   */
  public static void save(KeyStore keyStore, String password, OutputStream os) throws IOException {
    try {
      keyStore.store(os, password.toCharArray());
    } catch (Exception e) {
      throw ExceptionUtils.toIOException(e);
    }
  }

  /**
   * Creates a codec for a preset key store type with the given password and the platform's default provider.
   *
   * @param password the store's password.
   */
  public static KeyStoreCodec plainStore(String password) {
    return new KeyStoreCodec(strings[3], password, null);
  }

  /**
   * Creates a codec for a preset key store type with the given password, using
   * {@link ProviderRegistry#getProvider() the registry's provider}.
   *
   * @param password the store's password.
   * @see ProviderRegistry#getProvider()
   */
  public static KeyStoreCodec providerStore(String password) {
    return new KeyStoreCodec(strings[2], password, ProviderRegistry.getProvider());
  }

  /**
   * Creates a codec for a preset key store type with the given password and the platform's default provider.
   *
   * @param password the store's password.
   */
  public static KeyStoreCodec standardStore(String password) {
    return new KeyStoreCodec(strings[0], password, null);
  }

  /**
   * Creates a codec for a preset key store type with the given password, using
   * {@link ProviderRegistry#getProvider() the registry's provider}.
   *
   * @param password the store's password.
   * @see #standardStore(String)
   */
  public static KeyStoreCodec standardProviderStore(String password) {
    return new KeyStoreCodec(strings[1], password, ProviderRegistry.getProvider());
  }

  /**
   * Creates the codec by type, password, and a provider used when loading the key store.
   *
   * @param type     the type of the key store.
   * @param password the password of the key store.
   * @param provider the provider to reconstruct the key store or {@code null} for default platform provider.
   * @see Preconditions
   */
  public KeyStoreCodec(String type, String password, Provider provider) {
    Preconditions.checkNotNull(type);
    this.type = type;
    Preconditions.checkNotNull(password);
    this.password = password;
    this.provider = provider;
  }

  /**
   * Reads a key store from a stream using the type, password, and provider (if any) set at construction time.
   *
   * @param is the stream to read the key store data from.
   * @return the loaded key store.
   * @throws IOException if an error occurs reading the key store.
   */
  @Override
  public KeyStore read(InputStream is) throws IOException {
    return load(is, type, password, provider);
  }

  /**
   * Stores a key store in a stream using the password set at construction time.
   *
   * @param keyStore the key store to save.
   * @param os       the stream to store its contents in.
   * @throws IOException if an error occurs storing the key store.
   */
  @Override
  public void write(KeyStore keyStore, OutputStream os) throws IOException {
    save(keyStore, password, os);
  }

  private static final String[] strings;

  static {
    String[] decoded = new String[4];
    int count = unpack("", '\u0006', 37, decoded, 0);
    unpack("", '\u0003', 117, decoded, count);
    strings = decoded;
  }

  // Splits a packed string table into chunks and decodes them into target, starting at offset
  private static int unpack(String packed, char firstLength, int seed, String[] target, int offset) {
    int packedLength = packed.length();
    char chunkLength = firstLength;
    int pos = -1;
    while (true) {
      pos++;
      target[offset++] = decode(packed.substring(pos, pos + chunkLength).toCharArray(), seed);
      if ((pos += chunkLength) < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      return offset;
    }
  }

  // XOR-decodes one chunk of a packed string table
  private static String decode(char[] chars, int seed) {
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 23;
          break;
        case 1:
          mask = 53;
          break;
        case 2:
          mask = 56;
          break;
        case 3:
          mask = 90;
          break;
        case 4:
          mask = 125;
          break;
        case 5:
          mask = 54;
          break;
        default:
          mask = 25;
          break;
      }
      chars[i] = (char) (chars[i] ^ (seed ^ mask));
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }
}
