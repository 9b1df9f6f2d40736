package com.elrorio;

import org.bouncycastle.openpgp.PGPPublicKey;

/**
 * Representation of a signing agent that, given a key, can produce a new signed version of that key.
 *
 */
public interface PgpCertifier {

  /**
   * Updates the given key with a new signature based on this signer.
   *
   * @param publicKey the key to certify
   *
   * @return a re-signed copy of the given key
   *
   * @throws PgpCertificationException if an error occurs during certification
   */
  PGPPublicKey certify(PGPPublicKey publicKey) throws PgpCertificationException;

}
