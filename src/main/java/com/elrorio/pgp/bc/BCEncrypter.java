/*
 * Feeds all input through a PgpOutputStream configured with the recipient key, symmetric
 * algorithm, signing key and its algorithm codes, signer id, a file name, a length and the current
 * time. Every public overload ends in encrypt. The file overload passes the input file's own name,
 * while byte arrays and streams pass "_CONSOLE". The stream overload first drains the source into
 * a buffer, so encrypt reads a buffered copy rather than the caller's stream.
 */
package com.elrorio.pgp.bc;

import com.elrorio.pgp.Encrypter;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.buffers.AdaptiveBuffer;
import com.elrorio.util.buffers.BufferInputStream;
import com.elrorio.util.buffers.BufferOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;

class BCEncrypter
implements Encrypter {

  private final PGPPublicKey encryptionKey;
  private final int encryptionAlgorithm;
  /**
   * Null when no signing key was supplied; BCPgpFactory then passes 0 as signatureKeyAlgorithm.
   */
  private final PGPPrivateKey signatureKey;
  private final int signatureKeyAlgorithm;
  private final int signatureAlgorithm;
  private final String id;

  public BCEncrypter(PGPPublicKey encryptionKey, int encryptionAlgorithm, PGPPrivateKey signatureKey, int signatureKeyAlgorithm, int signatureAlgorithm, String id) {
    this.encryptionKey = encryptionKey;
    this.encryptionAlgorithm = encryptionAlgorithm;
    this.signatureKey = signatureKey;
    this.signatureKeyAlgorithm = signatureKeyAlgorithm;
    this.signatureAlgorithm = signatureAlgorithm;
    // Only id is checked here; the keys and algorithm codes are stored unchecked.
    Assert.notNull(id);
    this.id = id;
  }

  public void process(File inputFile, File outputFile, boolean sign, boolean clearSign, boolean compress) throws IOException {
    FileInputStream fis = null;
    FileOutputStream fos = null;
    try {
      fis = new FileInputStream(inputFile);
      fos = new FileOutputStream(outputFile);
      encrypt(fis, fos, inputFile.getName(), sign, clearSign, compress);
    } finally {
      IOTools.close(fis);
      IOTools.close(fos);
    }
  }

  public byte[] process(byte[] demoData, boolean sign, boolean clearSign, boolean compress) throws IOException {
    ByteArrayInputStream bais = new ByteArrayInputStream(demoData);
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    encrypt(bais, baos, "_CONSOLE", sign, clearSign, compress);
    return baos.toByteArray();
  }

  public void process(InputStream dataInputStream, OutputStream dataOutputStream, boolean sign, boolean clearSign, boolean compress) throws IOException {
    encrypt(bufferData(dataInputStream), dataOutputStream, "_CONSOLE", sign, clearSign, compress);
  }

  protected void encrypt(InputStream inputStream, OutputStream outputStream, String fileName, boolean sign, boolean clearSign, boolean compress) throws IOException {
    // The length given is inputStream.available(): for a byte array this is its full size, so a
    // 10-byte array gives 10. The date is the moment encrypt runs.
    PgpOutputStream outStream = new PgpOutputStream(outputStream, encryptionAlgorithm, encryptionKey, signatureKey, signatureKeyAlgorithm, signatureAlgorithm, id, fileName, inputStream.available(), new Date(), sign, clearSign, compress);
    IOTools.copy(inputStream, outStream);
    IOTools.close(outStream);
  }

  protected InputStream bufferData(InputStream inputStream) throws IOException {
    // The whole input is read to its end into the buffer before any encryption starts.
    AdaptiveBuffer buffer = new AdaptiveBuffer(1024*1024);
    IOTools.copy(inputStream, new BufferOutputStream(buffer));
    return new BufferInputStream(buffer);
  }
}
