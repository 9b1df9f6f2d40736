/*
 * Maps one Bouncy Castle PGPPublicKey to another. Failures are reported as ConfigurationException.
 */
package com.elrorio;

import org.bouncycastle.openpgp.PGPPublicKey;

public interface PublicKeyTransform {

    PGPPublicKey transform (PGPPublicKey input) throws ConfigurationException;
}
