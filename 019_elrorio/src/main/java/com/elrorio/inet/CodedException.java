package com.elrorio.inet;

/**
 * Simple exception class containing an integer code.
 */
class CodedException extends Exception {

  int code;

  /**
   * Constructs a new exception with the specified error code.
   */
  CodedException(int code) {
    super();
    this.code = code;
  }
}
