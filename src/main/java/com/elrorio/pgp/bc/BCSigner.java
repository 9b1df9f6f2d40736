/*
 * Makes a detached PGP signature over a whole input. createSignature prepares a generator for a
 * binary document with the stored key and algorithm codes, updateSignature feeds it every input
 * byte, and generateSign encodes the result, optionally ASCII-armoured. The steps must run in that
 * order on one generator, and process creates a fresh generator on each call.
 */
package com.elrorio.pgp.bc;

import com.elrorio.pgp.Signer;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.BCPGOutputStream;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;

class BCSigner
implements Signer {

  private final PGPPrivateKey key;
  private final int keyAlgorithm;
  private final int signatureAlgorithm;
  private final String id;

  public BCSigner(PGPPrivateKey key, int keyAlgorithm, int signatureAlgorithm, String id) {
    // Only the key is required; a null id just leaves out the user-ID subpacket.
    Assert.notNull(key);
    this.key = key;
    this.keyAlgorithm = keyAlgorithm;
    this.signatureAlgorithm = signatureAlgorithm;
    this.id = id;
  }

  public byte[] process(InputStream dataInputStream, boolean armor)
      throws IOException {
    try {
      PGPSignatureGenerator sigGen = createSignature();
      updateSignature(dataInputStream, sigGen);
      return generateSign(sigGen, armor);
    } catch (Exception e) {
      // Any failure from the three steps is reported as an IOException without message or cause.
      throw new IOException();
    }
  }

  public byte[] process(byte[] demoData, boolean armor) throws IOException {
    return process(new ByteArrayInputStream(demoData), armor);
  }

  protected PGPSignatureGenerator createSignature() throws NoSuchAlgorithmException, NoSuchProviderException, PGPException {
    PGPSignatureGenerator sigGen = new PGPSignatureGenerator(keyAlgorithm, signatureAlgorithm, "BC");
    sigGen.initSign(PGPSignature.BINARY_DOCUMENT, key);
    if (id != null) {
      PGPSignatureSubpacketGenerator spGen = new PGPSignatureSubpacketGenerator();
      // Marked non-critical and placed in the hashed area, so the signer id is covered by the
      // signature itself.
      spGen.setSignerUserID(false, id);
      sigGen.setHashedSubpackets(spGen.generate());
    }
    return sigGen;
  }

  protected void updateSignature(InputStream dataInputStream, PGPSignatureGenerator sigGen) throws IOException, SignatureException {
    int ch;
    // Reads one byte at a time until end of stream; the stream is left open for the caller.
    while ((ch = dataInputStream.read()) != -1) {
      sigGen.update((byte) ch);
    }
  }

  protected byte[] generateSign(PGPSignatureGenerator sigGen, boolean armor) throws Exception {
    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
    BCPGOutputStream bcpgOut = new BCPGOutputStream(armor ? new ArmoredOutputStream(byteOut) : byteOut);
    PGPSignature signature = sigGen.generate();
    signature.encode(bcpgOut);
    // Closed before toByteArray so that an armoured signature gets its footer written.
    IOTools.close(bcpgOut);
    return byteOut.toByteArray();
  }
}
