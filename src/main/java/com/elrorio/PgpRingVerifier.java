package com.elrorio;

import java.io.IOException;
import java.io.InputStream;

/**
 * Contract for the process of checking the validity of a signature against some data.
 *
 */
public interface PgpRingVerifier {

  /**
   * Verifies the data contained in the provided stream against the given signature data.
   *
   * @param data      data to be verified
   * @param signature signature on the data provided
   *
   * @throws IOException if an error occurs during verification
   */
  void verify(InputStream data, byte[] signature) throws IOException;

  /**
   * Verifies the data contained in the provided array against the given signature data.
   *
   * @param data      data to be verified
   * @param signature signature on the data provided
   *
   * @throws IOException if an error occurs during verification
   */
  void verify(byte[] data, byte[] signature) throws IOException;

}
