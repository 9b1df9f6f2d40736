package com.elrorio.util.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Data source representation. The interface allows for transposing different
 * data sources in a uniform way.
 *
 * @see DataFile
 */
public interface DataSource {

  /**
   * @return <code>true</code> if the source is available for access
   */
  boolean isAvailable();

  /**
   * Initializes the read operation.
   *
   * @return Stream for reading out the source data
   * @throws IOException The error while preparing the stream
   */
  InputStream getInputStream() throws IOException;

  /**
   * Initializes the write operation.
   *
   * @return Stream for writing source data
   * @throws IOException The error while preparing the stream
   */
  OutputStream getOutputStream() throws IOException;

}
