/*
 * Copies characters from a reader to a writer, replacing each occurrence of pattern with
 * replacement. Progress is reported to the listener whenever at least notifyInterval characters
 * have been read since the last report.
 */
package com.elrorio.inet;

import com.elrorio.inet.Notifications.TransferListener;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

class StreamReplacer {

  private final Reader reader;
  private final Writer writer;

  private final TransferListener listener;
  private final String pattern;
  private final String replacement;
  private final int notifyInterval;
  final EncodedTransfer owner;

  /**
   * Contains partially matched data from reader's buffer.
   */
  private final StringBuffer matchBuffer;

  /**
   * Counts characters read, not bytes, including those consumed while trying a match.
   */
  private long totalBytes;
  private int pendingBytes;

  public StreamReplacer(EncodedTransfer owner, Reader reader, Writer writer, TransferListener listener, String pattern, String replacement, int notifyInterval) {

    this.owner = owner;
    this.reader = reader;
    this.writer = writer;
    this.listener = listener;

    this.pattern = pattern;
    this.replacement = replacement;

    this.notifyInterval = notifyInterval;

    matchBuffer = new StringBuffer(this.pattern.length());
  }

  public void process() throws IOException {

    int c;
    while ((c = readChar()) != -1) {

      // On a mismatch, every buffered character including the failing one is written unchanged,
      // and matching does not restart inside them. With pattern "aab" and input "aaab", the third
      // "a" fails at position 2, so "aaa" and then "b" are written and no replacement occurs.
      if (tryMatch(c)) {
        // On match, write the replacement, drop the matched data
        writer.write(replacement);
      } else if (matchBuffer.length() > 0) {
        // On no match, write the partially matched data including this char
        writer.write(matchBuffer.toString());
      } else {
        writer.write(c);
      }
      // The buffer is cleared after every outcome, so each match attempt starts empty.
      matchBuffer.setLength(0);

      notifyProgress();
    }

    writer.flush();
  }

  private void notifyProgress() {
    // Reports only once the pending count reaches the interval, then resets it; a remainder below
    // the interval is never reported.
    if (pendingBytes >= notifyInterval) {
      listener.dataTransferred(owner, pendingBytes, totalBytes);
      pendingBytes = 0;
    }
  }

  private boolean tryMatch(int c) throws IOException {
    if (matches(c, 0)) {
      matchBuffer.append((char) c);
      for (int i = 1; i < pattern.length(); ++i) {

        c = readChar();
        // End of input during a match returns false, so the partial text is written and the next
        // read ends the loop.
        if (c == -1) {
          return false;
        }

        matchBuffer.append((char) c);

        if (!matches(c, i)) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  private int readChar() throws IOException {
    int c = reader.read();
    if (c != -1) {
      ++totalBytes;
      ++pendingBytes;
    }
    return c;
  }

  private boolean matches(int c, int i) {
    // Masks the pattern character to 16 bits so it compares with the int returned by read.
    return c == (pattern.charAt(i) & 0xFFFF);
  }

}
