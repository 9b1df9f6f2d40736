/*
 * Writes strings to a stream in the platform default charset, with writeLine appending a fixed
 * separator, and counts every write call as a line.
 */
package com.elrorio.inet.util;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class LineWriter {

  private final OutputStreamWriter writer;
  private final String lineSeparator;
  private long   lineNumber = 0;

  public LineWriter(OutputStream out, String lineSeparator) {
    Assert.notNull(out);
    Assert.notNull(lineSeparator);

    writer = new OutputStreamWriter(out);
    this.lineSeparator = lineSeparator;
  }

  /**
   * Nothing is flushed here, so text may stay in the writer's buffer until close, which also
   * closes the wrapped stream.
   */
  public synchronized void writeLine(String line) throws IOException {
    writer.write(line);
    writer.write(lineSeparator);
    ++lineNumber;
  }

    /**
     * Write string without adding line separator.
     */
    public synchronized void write(String line) throws IOException {
        // The counter goes up here too, although no separator is written.
        writer.write(line);
        ++lineNumber;
    }


    public synchronized long getLineNumber() {
    return lineNumber;
  }

  public synchronized void close() throws IOException {
    writer.close();
  }

  public synchronized void safeClose() {
    try {
      close();
    } catch (IOException ex) {
      // just ignore it
    }
  }
}
