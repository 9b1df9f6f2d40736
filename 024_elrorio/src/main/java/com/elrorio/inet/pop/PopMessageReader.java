package com.elrorio.inet.pop;

import java.io.IOException;

/**
 * The PopMessageReader class extends java.io.InputStreamReader with added functionality to
 * stop at an end-of-message sequence and to skip the additional period of a
 * line that begins with a doubled period.
 */
public class PopMessageReader extends java.io.InputStreamReader {

  private final static byte CR = 13;
  private final static byte LF = 10;
  private static final byte DOT = (byte) '.';
  private final static byte[] endSequence = {};
  private int matchPos = 0;
  private int currentByte = -1;
  private int prevByte = -1;
  private int prevPrevByte = -1;
  private boolean afterLineBreak = false;

  /**
   * Constructs a new PopMessageReader instance
   */
  public PopMessageReader(java.io.InputStream in) {
    super(in);
  }

  /**
   * Reads characters into a portion of an array.
   */
  @Override
  public int read(char cbuf[], int off, int len)
      throws IOException {
    boolean flag = PopException.flag;
    int i = 0;
    int count = 0;
    for (; i < len; i++) {
      currentByte = read();
      if (currentByte == -1) {
        if (count == 0) return -1;
        else return count;
      }
      count++;
      cbuf[off++] = (char) currentByte;
      if (flag) break;
    }
    return count;
  }

  /**
   * Reads a character.
   */
  @Override
  public int read() throws IOException {
    boolean flag = PopException.flag;
    if (matchPos == endSequence.length) {
      return -1;
    }
    currentByte = super.read();
    match:
    {
      if (endSequence[matchPos] == currentByte) {
        matchPos++;
        if (!flag) break match;
      }
      if (matchPos != 0) {
        matchPos = 0;
      }
      if (endSequence[matchPos] == currentByte) {
        matchPos++;
      }
    }
    // a period at a line start is returned; a second one directly after it is skipped
    dot:
    if (currentByte == DOT) {
      if (prevByte == LF && prevPrevByte == CR) {
        afterLineBreak = true;
        if (!flag) break dot;
      }
      if (prevByte == DOT) {
        if (afterLineBreak) {
          afterLineBreak = false;
          currentByte = read();
          if (!flag) break dot;
        }
        afterLineBreak = false;
        if (!flag) break dot;
      }
      afterLineBreak = false;
    } else {
      afterLineBreak = false;
    }
    prevPrevByte = prevByte;
    prevByte = currentByte;
    return currentByte;
  }
}
