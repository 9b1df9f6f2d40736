/*
 * Reads input through a PgpInputStream built from the secret ring, its password and the
 * verification ring, then copies everything that stream yields to the output. The file and
 * byte-array overloads only adapt their arguments to streams and delegate to the stream overload,
 * which does the work.
 */
package com.elrorio.pgp.bc;

import com.elrorio.pgp.Decrypter;
import com.elrorio.util.IOTools;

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

class BCDecrypter
implements Decrypter {

  private final PGPSecretKeyRing decryptionKeys;
  private final char[] password;
  private final PGPPublicKeyRing verificationKeys;

  public BCDecrypter(PGPSecretKeyRing decryptionKeys, char[] password, PGPPublicKeyRing verificationKeys) {
    this.decryptionKeys = decryptionKeys;
    this.password = password;
    this.verificationKeys = verificationKeys;
  }

  public void process(File inputFile, File outputFile) throws IOException {
    FileInputStream fis = null;
    FileOutputStream fos = null;
    try {
      fis = new FileInputStream(inputFile);
      fos = new FileOutputStream(outputFile);
      process(fis, fos);
    } finally {
      // Both files are closed in finally, whether or not decoding succeeded.
      IOTools.close(fis);
      IOTools.close(fos);
    }
  }

  public byte[] process(byte[] demoData) throws IOException {
    ByteArrayInputStream bais = new ByteArrayInputStream(demoData);
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // The whole result is held in memory and returned as one array.
    process(bais, baos);
    return baos.toByteArray();
  }

  public void process(InputStream dataInputStream, OutputStream dataOutputStream) throws IOException {
    PgpInputStream pis = new PgpInputStream(dataInputStream, decryptionKeys, password, verificationKeys);
    // Only the wrapping PgpInputStream is closed here; the stream overload leaves closing the
    // caller's output stream to the caller.
    IOTools.copy(pis, dataOutputStream);
    IOTools.close(pis);
  }
}
