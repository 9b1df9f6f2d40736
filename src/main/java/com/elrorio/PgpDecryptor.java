package com.elrorio;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Contract for the process of producing a decrypted ("plain text") copy from encrypted data.
 *
 */
public interface PgpDecryptor {

  /**
   * Reads bytes from the source file, decrypts them and writes the resulting bytes to the destination file.
   *
   * @param input  the source file
   * @param output the destination file
   *
   * @throws PgpDecryptionException if an error occurs
   */
  void decrypt(File input, File output) throws PgpDecryptionException;

  byte[] decrypt(byte[] input) throws PgpDecryptionException;

  void decrypt(InputStream input, OutputStream output) throws PgpDecryptionException;

}
