package com.elrorio;

import java.security.PrivateKey;
import java.util.Locale;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyConverter;

/**
 * Simple implementation of the PGP operation factory intended for the generation of JCA dependent processors.
 *
 */
public class JcaPgpOperationFactory implements PgpOperationFactory {

  private final int symmetricAlgorithmCode;
  private final int hashAlgorithmCode;

  private static final String[] algorithmNames;

  static {
    String[] decoded = new String[5];
    int index = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0003';
    int position = -1;
    outer:
    while (true) {
      int seed = 33;
      position++;
      String chunk = packed.substring(position, position + chunkLength);
      int stage = -1;
      while (true) {
        String value = decodeString(seed, decodeChars(chunk));
        switch (stage) {
          case 0:
            decoded[index++] = value;
            if ((position += chunkLength) < packedLength) {
              chunkLength = packed.charAt(position);
              break;
            }
            break outer;
          default:
            decoded[index++] = value;
            if ((position += chunkLength) < packedLength) {
              chunkLength = packed.charAt(position);
              continue outer;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0003';
            position = -1;
            break;
        }
        seed = 6;
        position++;
        chunk = packed.substring(position, position + chunkLength);
        stage = 0;
      }
    }
    algorithmNames = decoded;
  }

  /**
   * Creates a factory instance with the indicated algorithm codes.
   * @param symmetricAlgorithmCode symmetric algorithm code handed to the encryptors
   * @param hashAlgorithmCode hash algorithm code handed to the encryptors and processors
   */
  public JcaPgpOperationFactory(int symmetricAlgorithmCode, int hashAlgorithmCode) {
    this.symmetricAlgorithmCode = symmetricAlgorithmCode;
    this.hashAlgorithmCode = hashAlgorithmCode;
  }

  /**
   * Invokes {@link JcaPgpOperationFactory#JcaPgpOperationFactory(int, int)} with both codes set to 2.
   */
  public JcaPgpOperationFactory() {
    this(2, 2);
  }

  @Override
  public PgpEncryptor createEncryptor(
      PGPPublicKey publicKey,
      PGPPrivateKey signingKey,
      String recipient,
      boolean armored,
      boolean compressed,
      boolean checksummed) throws PgpFactoryException {
    try {
      int signingKeyAlgorithmCode = 0;

      try {
        if (signingKey != null) {
          PrivateKey privateKey = new JcaPGPKeyConverter().setProvider(CryptoContext.provider()).getPrivateKey(signingKey);
          String keyAlgorithm = privateKey.getAlgorithm().toUpperCase(Locale.ENGLISH);
          signingKeyAlgorithmCode = algorithmCode(keyAlgorithm);
        }
      } catch (Exception e) {
        throw e;
      }

      return new PgpPublicKeyEncryptor(
          publicKey,
          symmetricAlgorithmCode,
          signingKey,
          signingKeyAlgorithmCode,
          hashAlgorithmCode,
          recipient,
          armored,
          compressed,
          checksummed
      );

    } catch (Exception e) {
      throw new PgpFactoryException(e);
    }
  }

  @Override
  public PgpDecryptor createDecryptor(PGPSecretKeyRing secretKeyRing, char[] passPhrase, PGPPublicKeyRing publicKeyRing) {
    return new PgpSecretKeyDecryptor(secretKeyRing, passPhrase, publicKeyRing);
  }


  @Override
  public PgpDataProcessor createProcessor(PGPPrivateKey privateKey, String providerName) throws PgpFactoryException {
    try {
      PrivateKey privKey = new JcaPGPKeyConverter().setProvider(CryptoContext.provider()).getPrivateKey(privateKey);
      String algorithmName = privKey.getAlgorithm();
      String name = algorithmName.toUpperCase(Locale.ENGLISH);
      return new PgpSigningProcessor(
          privateKey,
          algorithmCode(name),
          hashAlgorithmCode,
          providerName);

    } catch (Exception e) {
      throw new PgpFactoryException(e);
    }
  }

  @Override
  public PgpRingVerifier createRingVerifier(PGPPublicKeyRing keyRing) {
    return new SignatureVerifier(keyRing);
  }

  /**
   * Create a PGP certifier instance using the given certifying key.
   *
   * @param privateKey signing key to use for certifying
   *
   * @return a certifier using the given key
   *
   * @throws PgpFactoryException if an error occurs while creating the certifier
   */
  @Override
  public PgpCertifier createCertifier(PGPPrivateKey privateKey) throws PgpFactoryException {
    try {
      PrivateKey privKey = new JcaPGPKeyConverter().setProvider(CryptoContext.provider()).getPrivateKey(privateKey);
      return new PgpSignerCertifier(privateKey, algorithmCode(privKey.getAlgorithm().toUpperCase(Locale.ENGLISH)));
    } catch (Exception e) {
      throw new PgpFactoryException(e);
    }
  }

  /**
   * Maps a JCA key algorithm name to its OpenPGP public key algorithm id.
   */
  private int algorithmCode(String algorithmName) {
    try {
      if (algorithmName.equalsIgnoreCase(algorithmNames[3]))
        return 1;
    } catch (IllegalArgumentException e) {
      throw e;
    }

    try {
      if (algorithmName.equalsIgnoreCase(algorithmNames[0]))
        return 17;
    } catch (IllegalArgumentException e) {
      throw e;
    }

    try {
      if (algorithmName.equalsIgnoreCase(algorithmNames[2]))
        return 16;
    } catch (IllegalArgumentException e) {
      throw e;
    }
    try {
      if (algorithmName.startsWith(algorithmNames[1]))
        return 19;
    } catch (IllegalArgumentException e) {
      throw e;
    }
    throw new IllegalArgumentException(algorithmNames[4] + algorithmName);
  }

  /**
   * Prepares an encoded string constant for decoding.
   */
  private static char[] decodeChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x10;
    }
    return chars;
  }

  /**
   * Decodes an encoded string constant with the given seed.
   */
  private static String decodeString(int seed, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 92;
          break;
        case 1:
          mask = 24;
          break;
        case 2:
          mask = 41;
          break;
        case 3:
          mask = 108;
          break;
        case 4:
          mask = 56;
          break;
        case 5:
          mask = 37;
          break;
        default:
          mask = 16;
          break;
      }
      chars[i] = (char) (chars[i] ^ (seed ^ mask));
    }
    return new String(chars).intern();
  }

}
