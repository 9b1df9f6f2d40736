/*
 * Checks a detached signature against data using one public key ring. getSignature parses the
 * signature bytes, armoured or binary and optionally inside a compressed packet, and binds the
 * first signature to the ring key with the matching key ID. process then hashes every data byte
 * and verifies the result.
 */
package com.elrorio.pgp.bc;

import com.elrorio.pgp.Verifier;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;

class BCVerifier
implements Verifier {

  private final PGPPublicKeyRing keys;

  public BCVerifier(PGPPublicKeyRing keys) {
    Assert.notNull(keys);
    this.keys = keys;
  }

  public void process(InputStream dataInputStream, byte[] signature) throws IOException {
    try {
      PGPSignature sig = getSignature(signature);
      int ch;
      while ((ch = dataInputStream.read()) >= 0) {
        sig.update((byte) ch);
      }
      if (!sig.verify()) {
        throw new IOException("Signature verification failed.");
      }
    } catch (Exception e) {
      // Wraps every failure, including the verification failure thrown just above, into a new
      // IOException with the same message, so callers see only IOException.
      throw new IOException(e.getMessage());
    }
  }

  public void process(byte[] demoData, byte[] signature) throws IOException {
    process(new ByteArrayInputStream(demoData), signature);
  }

  protected PGPSignature getSignature(byte[] signature) throws Exception {
    PGPObjectFactory pgpFactory = new PGPObjectFactory(PGPUtil.getDecoderStream(new ByteArrayInputStream(signature)));
    PGPSignatureList signatureList;
    Object o = pgpFactory.nextObject();
    // A signature may arrive inside a compressed packet; its inner stream is parsed with a second
    // factory to reach the signature list.
    if (o instanceof PGPCompressedData) {
      PGPCompressedData compressedData = (PGPCompressedData) o;
      pgpFactory = new PGPObjectFactory(compressedData.getDataStream());
      signatureList = (PGPSignatureList) pgpFactory.nextObject();
    } else {
      signatureList = (PGPSignatureList) o;
    }
    // Only the first signature in the list is checked; any others are ignored.
    PGPSignature sig = signatureList.get(0);
    sig.initVerify(keys.getPublicKey(sig.getKeyID()), "BC");
    return sig;
  }
}
