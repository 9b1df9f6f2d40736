package com.elrorio;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

/**
 * Representation of a component capable of generating instances of the various PGP operation types.

 */
public interface PgpOperationFactory {

  /**
   * Create a PGP encryptor instance using the given settings.
   *
   * @param recipientKey PGP key to use for encryption
   * @param signingKey   PGP key to use for signing (optional)
   * @param recipient    recipient handed to the encryptor
   * @param armored      armoring flag handed to the encryptor
   * @param compressed   compression flag handed to the encryptor
   * @param checksummed  checksum flag handed to the encryptor
   *
   * @return an encryptor for the described settings
   *
   * @throws PgpFactoryException if an error occurs while creating the encryptor
   */
  PgpEncryptor createEncryptor(PGPPublicKey recipientKey, PGPPrivateKey signingKey, String recipient, boolean armored, boolean compressed, boolean checksummed) throws PgpFactoryException;

  /**
   * Create a PGP decryptor instance using the given parameters.
   *
   * @param secretKeyRing the set of PGP secret key data
   * @param passPhrase    password for the secret key
   * @param publicKeyRing the set of PGP public key data
   *
   * @return a decryptor for the given keys
   *
   * @throws PgpFactoryException if an error occurs while creating the decryptor
   */
  PgpDecryptor createDecryptor(PGPSecretKeyRing secretKeyRing, char[] passPhrase, PGPPublicKeyRing publicKeyRing) throws PgpFactoryException;

  /**
   * Create a PGP processor instance using the given key and provider.
   *
   * @param key          PGP private key to use for processing
   * @param providerName PGP service provider
   *
   * @return a processor for the given key
   *
   * @throws PgpFactoryException if an error occurs while creating the processor
   */
  PgpDataProcessor createProcessor(PGPPrivateKey key, String providerName) throws PgpFactoryException;

  /**
   * Create a ring verifier instance using the given key ring.
   *
   * @param publicKeyRing PGP public key information to use for verification
   *
   * @return a verifier using the described public keys
   *
   * @throws PgpFactoryException if an error occurs while creating the verifier
   */
  PgpRingVerifier createRingVerifier(PGPPublicKeyRing publicKeyRing) throws PgpFactoryException;

  /**
   * Create a PGP certifier instance using the given certifying key.
   *
   * @param certifyingKey PGP key to use for certifying
   *
   * @return a certifier using the given key
   *
   * @throws PgpFactoryException if an error occurs while creating the certifier
   */
  PgpCertifier createCertifier(PGPPrivateKey certifyingKey) throws PgpFactoryException;

}
