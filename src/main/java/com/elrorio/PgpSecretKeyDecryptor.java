package com.elrorio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

/**
 * Abstraction for the process of decrypting an input.
 *
 */
public class PgpSecretKeyDecryptor implements PgpDecryptor {

  private final PGPSecretKeyRing secretKeyRing;
  private final char[] passphrase;
  private final PGPPublicKeyRing publicKeyRing;

  /**
   * Create a new decryptor with the given values.
   *
   * @param secretKeyRing the set of PGP secret key data
   * @param passphrase    secret key password
   * @param publicKeyRing the set of PGP public key data
   */
  public PgpSecretKeyDecryptor(PGPSecretKeyRing secretKeyRing, char[] passphrase, PGPPublicKeyRing publicKeyRing) {
    this.secretKeyRing = secretKeyRing;
    this.passphrase = passphrase;
    this.publicKeyRing = publicKeyRing;
  }

  @Override
  public void decrypt(File input, File output) throws PgpDecryptionException {
    FileInputStream in = null;
    FileOutputStream out = null;

    try {
      in = new FileInputStream(input);
      out = new FileOutputStream(output);

      decrypt(in, out);
    } catch (Exception e) {
      throw new PgpDecryptionException(e);
    } finally {
      StreamUtils.closeQuietly(in);
      StreamUtils.closeQuietly(out);
    }
  }

  @Override
  public byte[] decrypt(byte[] input) throws PgpDecryptionException {
    try {
      InputStream in = new ByteArrayInputStream(input);
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

      decrypt(in, outputStream);

      return outputStream.toByteArray();
    } catch (Exception e) {
      throw new PgpDecryptionException(e);
    }
  }

  @Override
  public void decrypt(InputStream input, OutputStream output) throws PgpDecryptionException {
    try {
      StringStash in = new StringStash(input, secretKeyRing, passphrase, publicKeyRing);

      StreamUtils.copy(in, output);
      StreamUtils.closeQuietly(in);
    } catch (IOException e) {
      throw new PgpDecryptionException(e);
    }
  }

}
