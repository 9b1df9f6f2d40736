package com.elrorio;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Contract for the process of producing encrypted data from a regular ("plain text") document.
 *
 */
public interface PgpEncryptor {

  /**
   * Reads bytes from the source file, encrypts them and writes the resulting bytes to the destination file.
   *
   * @param input  the source file
   * @param output the destination file
   *
   * @throws PgpEncryptionException if an error occurs
   */
  void encrypt(File input, File output) throws PgpEncryptionException;

  /**
   * Encrypts the provided byte array.
   *
   * @param input    plain data to be encrypted
   * @param fileName the name to assign to the data when written
   *
   * @return the encrypted data
   *
   * @throws PgpEncryptionException if an error occurs while encrypting
   */
  byte[] encrypt(byte[] input, String fileName) throws PgpEncryptionException;

  /**
   * Transform the content from the given input stream, encrypt it, and write the resulting data to the
   * given output stream.
   *
   * @param input    input stream of plain text
   * @param length   input stream byte length
   * @param output   the target stream
   * @param fileName the name to assign to the data when written
   *
   * @throws PgpEncryptionException if an error occurs while encrypting
   */
  void encrypt(InputStream input, long length, OutputStream output, String fileName) throws PgpEncryptionException;

}
