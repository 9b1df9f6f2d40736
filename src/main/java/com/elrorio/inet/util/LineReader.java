/*
 * Splits text, decoded from a stream with the platform default charset, into lines that end at a
 * separator string chosen by the caller, and counts the lines it returns.
 */
package com.elrorio.inet.util;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LineReader {

  private final InputStreamReader reader;

  private final String lineSeparator;
  private int          lineNumber = 0;
  private boolean      eof;
  /**
   * Cleared at the start of each readLine and set only when the separator ended that line, which
   * tells a final unterminated line apart.
   */
  private boolean         hasDelimiter = false;

  public LineReader(InputStream in, String lineSeparator) {
    Assert.notNull(in);
    Assert.notNull(lineSeparator);

    reader = new InputStreamReader(in);
    this.lineSeparator = lineSeparator;
  }

  public synchronized String readLine() throws IOException {
    hasDelimiter = false;

    if (eof) {
      return null;
    }

    StringBuffer buf = new StringBuffer();
    int ch = 0;
    // Reads one char at a time and searches the whole buffer after each one; once the separator
    // appears, it is cut from the buffer.
    for (ch = reader.read(); ch> -1;ch = reader.read()) {
      buf.append((char)ch);

      int i = buf.toString().indexOf(lineSeparator);
      if (i == 0) {
        buf.delete(i, buf.length());
        hasDelimiter = true;
        break;
      } else if (i > 0) {
        buf.delete(i, buf.length());
        hasDelimiter = true;
        break;
      }
    }

    if (ch == -1) {
      eof = true;
    }

    // A last piece without a separator is still returned, and null comes only when nothing is
    // left. With "ab" then end of stream, the first call returns "ab" with hasDelimiter false, and
    // the next call returns null.
    if (eof && (buf.length() == 0)) {
      return null;
    }

    ++lineNumber;
    return buf.toString();
  }

  public synchronized long getLineNumber() {
    return lineNumber;
  }

  public synchronized void close() throws IOException {
    reader.close();
  }

  public synchronized void safeClose() {
    try {
      close();
    } catch (IOException ex) {
      // ignore it
    }
  }

  public boolean hasDelimiter() {
    return hasDelimiter;
  }
}
