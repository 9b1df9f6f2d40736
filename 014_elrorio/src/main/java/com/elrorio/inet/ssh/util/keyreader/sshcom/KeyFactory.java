/*
 * Derives a symmetric key from a passphrase by chaining digests: each 16-byte block is the digest
 * of the passphrase followed by every key byte produced so far, and the result is cut to the
 * requested size. Initialization vectors are all zero bytes. The passphrase is encoded once with
 * the configured charset and reused by createKey and getPassphrase.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.util.Checks;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

/**
 * Key factory implementation based on SSHCOM Private Key File Format.
 * The implementation is defined as follows:
 * <pre>
 * key = hash(passphrase)
 * for i = 16 to size - 16 step 16 do
 *   key = key + hash(passphrase + key[0..i - 1])
 * end for
 * iv = zero bytes
 * </pre>
 */
public class KeyFactory implements IKeyFactory {
  private static final String errorMessage = "".intern();
  private static final int blockSize = 16;
  private static final String digestAlgorithm = "".intern();
  private static final String charset = "".intern();

  private final byte[] passphrase;

  public KeyFactory(String passphrase) {
    Checks.checkNotNull((Object) passphrase);
    try {
      this.passphrase = passphrase.getBytes(charset);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  public String getPassphrase() {
    try {
      return new String(passphrase, charset);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  public Key createKey(String algorithm, int keySize) {
    try {
      MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
      // The buffer is a multiple of blockSize, so the loop fills it exactly.
      byte[] key = new byte[paddedLength(keySize)];
      int n = 0;
      // Example for keySize 24: the buffer is 32 bytes, bytes 0-15 hold hash(passphrase) and bytes
      // 16-31 hold hash(passphrase + bytes 0-15).
      while (n <= key.length - blockSize) {
        digest.update(passphrase);
        digest.update(key, 0, n);
        // digest() resets the digest for the next block. Only the first 16 bytes are kept; a
        // shorter digest makes arraycopy throw, reported as RuntimeException.
        System.arraycopy(digest.digest(), 0, key, n, blockSize);
        n += blockSize;
      }
      // Only the first keySize bytes of the padded buffer form the key.
      return new SecretKeySpec(key, 0, keySize, algorithm);
    } catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  public byte[] createIv(int size) {
    Checks.checkMinimum(size, 0L, errorMessage);

    // New Java arrays are zero-filled, so the IV is all zeros.
    return new byte[size];
  }

  private int paddedLength(int n) {
    // Rounds up to a multiple of 16 with a minimum of 16: 5 gives 16, 16 gives 16, 24 gives 32.
    int result = n > blockSize ? n : blockSize;
    int rem = result % blockSize;
    return rem == 0 ? result : result + blockSize - rem;
  }
}
