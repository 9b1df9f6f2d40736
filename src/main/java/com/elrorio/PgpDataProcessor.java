package com.elrorio;

import java.io.IOException;
import java.io.InputStream;

/**
 * Representation of an object capable of PGP processing.
 *
 */
public interface PgpDataProcessor {

  /**
   * Processes the data read from the given stream.
   *
   * @param input the input data to be used as source material
   * @param sign  processing mode flag
   *
   * @return the resulting bytes
   * @throws IOException if an I/O error occurs
   */
  byte[] process(InputStream input, boolean sign) throws IOException;

  /**
   * Processes the data in the given byte array.
   *
   * @param input the input data to be used as source material
   * @param sign  processing mode flag
   *
   * @return the resulting bytes
   * @throws IOException if an I/O error occurs
   */
  byte[] process(byte[] input, boolean sign) throws IOException;

}
