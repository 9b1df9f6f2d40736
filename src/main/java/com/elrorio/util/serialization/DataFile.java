package com.elrorio.util.serialization;

import java.io.IOException;

/**
 * Data aggregation representation.
 */
public interface DataFile {

  /**
   * @return <code>true</code> if the file is available for read/write
   */
  boolean isAvailable();

  /**
   * Writes data to the file
   *
   * @param data The data to write
   * @throws IOException The error during write operation
   */
  void write(Object data) throws IOException;

  /**
   * Reads data from the file. The implementation decides on the access method.
   *
   * @return The data from the file
   * @throws IOException The error during the read operation
   */
  Object read() throws IOException;

}
