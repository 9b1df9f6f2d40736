package com.elrorio;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketVector;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.PGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;

/**
 * Abstraction over the process of using a private key to re-sign a public key.
 *
 */
public class PgpSignerCertifier implements PgpCertifier {

  private final PGPPrivateKey signingKey;
  private final int keyAlgorithm;

  /**
   * Creates a new signer using the given signing key.
   *
   * @param signingKey   the key used for signing
   * @param keyAlgorithm the public key algorithm of the signing key
   */
  public PgpSignerCertifier(PGPPrivateKey signingKey, int keyAlgorithm) {
    ArgumentChecks.requireNonNull(signingKey);
    this.signingKey = signingKey;
    this.keyAlgorithm = keyAlgorithm;
  }

  /**
   * Updates the given key with a new signature based on this signer.
   *
   * @param publicKey public key to be certified
   *
   * @return new public key that includes a PGP signature based on this signer
   *
   * @throws PgpCertificationException if an error occurs during certification
   */
  @Override
  public PGPPublicKey certify(PGPPublicKey publicKey) throws PgpCertificationException {
    try {
      PGPSignature newSig = createGenerator().generate();
      return PGPPublicKey.addCertification(publicKey, publicKey.getUserIDs().next().toString(), newSig);
    } catch (Exception e) {
      throw new PgpCertificationException(e);
    }
  }

  /**
   * Create a signature generator using this certifier's values.
   *
   * @return a fully configured signature generator
   *
   * @throws Exception if the generator cannot be initialized
   */
  private PGPSignatureGenerator createGenerator() throws Exception {
    PGPContentSignerBuilder contentSignerBuilder = new JcaPGPContentSignerBuilder(keyAlgorithm, PGPUtil.SHA1).
        setProvider(CryptoContext.provider()).
        setDigestProvider(CryptoContext.provider());
    PGPSignatureGenerator signatureGenerator = new PGPSignatureGenerator(contentSignerBuilder);
    signatureGenerator.init(PGPSignature.POSITIVE_CERTIFICATION, signingKey);
    signatureGenerator.setHashedSubpackets(createSubpackets());

    return signatureGenerator;
  }

  /**
   * Create the set of optional signature headers to be used for generation.
   *
   * @return a set of header sub-packets
   */
  private PGPSignatureSubpacketVector createSubpackets() {
    PGPSignatureSubpacketGenerator spGen = new PGPSignatureSubpacketGenerator();
    return spGen.generate();
  }

}
