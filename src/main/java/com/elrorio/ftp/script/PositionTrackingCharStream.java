package com.elrorio.ftp.script;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class PositionTrackingCharStream {
  int bufferSize;
  protected int available;
  int tokenStart;
  public int bufferPos = -1;
  protected int[] lines;
  protected int[] columns;
  protected int column = 0;
  protected int line = 1;
  protected boolean prevCharCR = false;
  protected boolean prevCharNewline = false;

  protected void setTabSize(int i) {
    tabSize = i;
  }

  protected int getTabSize(int i) {
    return tabSize;
  }

  protected void expandBuffer(boolean wrapAround) {
    char[] newBuffer = new char[bufferSize + 2048];
    int[] newLines = new int[bufferSize + 2048];
    int[] newColumns = new int[bufferSize + 2048];

    try {
      if (wrapAround) {
        System.arraycopy(buffer, tokenStart, newBuffer, 0, bufferSize - tokenStart);
        System.arraycopy(buffer, 0, newBuffer, bufferSize - tokenStart, bufferPos);
        buffer = newBuffer;

        System.arraycopy(lines, tokenStart, newLines, 0, bufferSize - tokenStart);
        System.arraycopy(lines, 0, newLines, bufferSize - tokenStart, bufferPos);
        lines = newLines;

        System.arraycopy(columns, tokenStart, newColumns, 0, bufferSize - tokenStart);
        System.arraycopy(columns, 0, newColumns, bufferSize - tokenStart, bufferPos);
        columns = newColumns;
        bufferPos += (bufferSize - tokenStart);
        available = bufferPos;

      } else {
        System.arraycopy(buffer, tokenStart, newBuffer, 0, bufferSize - tokenStart);
        buffer = newBuffer;

        System.arraycopy(lines, tokenStart, newLines, 0, bufferSize - tokenStart);
        lines = newLines;

        System.arraycopy(columns, tokenStart, newColumns, 0, bufferSize - tokenStart);
        columns = newColumns;
        bufferPos -= tokenStart;
        available = bufferPos;
      }

    } catch (Throwable t) {
      throw new Error(t.getMessage());
    }

    bufferSize += 2048;
    readLimit = bufferSize;
    tokenStart = 0;
  }

  protected void fillBuffer() throws IOException {
    // make room for more input: reuse the start of the ring buffer when possible, otherwise grow it
    if (available == readLimit) {
      if (readLimit == bufferSize) {
        if (tokenStart > 2048) {
          available = 0;
          bufferPos = 0;
          readLimit = tokenStart;
        } else if (tokenStart < 0) {
          available = 0;
          bufferPos = 0;
        } else {
          expandBuffer(false);
        }
      } else if (readLimit > tokenStart) {
        readLimit = bufferSize;
      } else if (tokenStart - readLimit < 2048) {
        expandBuffer(true);
      } else {
        readLimit = tokenStart;
      }
    }

    try {
      int charsRead;
      if ((charsRead = reader.read(buffer, available, readLimit - available)) == -1) {
        reader.close();
        throw new IOException();
      } else {
        available += charsRead;
      }
    } catch (IOException ioe) {
      --bufferPos;
      backup(0);
      if (tokenStart == -1) {
        tokenStart = bufferPos;
      }

      throw ioe;
    }
  }

  public char beginToken() throws IOException {
    tokenStart = -1;
    char c = readChar();
    tokenStart = bufferPos;
    return c;
  }

  protected void updateLineColumn(char c) {
    ++column;
    if (prevCharNewline) {
      prevCharNewline = false;
      ++line;
      column = 1;
    } else if (prevCharCR) {
      prevCharCR = false;
      if (c == '\n') {
        prevCharNewline = true;
      } else {
        ++line;
        column = 1;
      }
    }

    switch (c) {
      case '\t':
        --column;
        column += tabSize - column % tabSize;
        break;
      case '\n':
        prevCharNewline = true;
        break;
      case '\r':
        prevCharCR = true;
    }

    lines[bufferPos] = line;
    columns[bufferPos] = column;
  }

  public char readChar() throws IOException {
    if (backupCount > 0) {
      --backupCount;
      if (++bufferPos == bufferSize) {
        bufferPos = 0;
      }

      return buffer[bufferPos];
    } else {
      if (++bufferPos >= available) {
        fillBuffer();
      }

      char c;
      updateLineColumn(c = buffer[bufferPos]);
      return c;
    }
  }

  @Deprecated
  public int getColumnDeprecated() {
    return columns[bufferPos];
  }

  @Deprecated
  public int getLineDeprecated() {
    return lines[bufferPos];
  }

  public int getEndColumn() {
    return columns[bufferPos];
  }

  public int getEndLine() {
    return lines[bufferPos];
  }

  public int getBeginColumn() {
    return columns[tokenStart];
  }

  public int getBeginLine() {
    return lines[tokenStart];
  }

  public static final boolean NEVER = false;
  protected int tabSize;
  protected int backupCount;
  protected Reader reader;
  protected char[] buffer;
  int readLimit;

  public void backup(int amount) {
    backupCount += amount;
    bufferPos -= amount;
    if (bufferPos < 0) {
      bufferPos += bufferSize;
    }

  }

  public PositionTrackingCharStream(Reader dstream, int startline, int startcolumn, int buffersize) {
    available = 0;
    backupCount = 0;
    tabSize = 8;
    reader = dstream;
    line = startline;
    column = startcolumn - 1;
    bufferSize = buffersize;
    readLimit = buffersize;
    buffer = new char[buffersize];
    lines = new int[buffersize];
    columns = new int[buffersize];
  }

  public PositionTrackingCharStream(Reader dstream, int startline, int startcolumn) {
    this(dstream, startline, startcolumn, 4096);
  }

  public PositionTrackingCharStream(Reader dstream) {
    this(dstream, 1, 1, 4096);
  }

  public void reInit(Reader dstream, int startline, int startcolumn, int buffersize) {
    reader = dstream;
    line = startline;
    column = startcolumn - 1;
    if (buffer == null || buffersize != buffer.length) {
      bufferSize = buffersize;
      readLimit = buffersize;
      buffer = new char[buffersize];
      lines = new int[buffersize];
      columns = new int[buffersize];
    }

    prevCharCR = false;
    prevCharNewline = false;
    available = 0;
    backupCount = 0;
    tokenStart = 0;
    bufferPos = -1;
  }

  public void reInit(Reader dstream, int startline, int startcolumn) {
    reInit(dstream, startline, startcolumn, 4096);
  }

  public void reInit(Reader dstream) {
    reInit(dstream, 1, 1, 4096);
  }

  public PositionTrackingCharStream(InputStream dstream, String encoding, int startline, int startcolumn, int buffersize) throws UnsupportedEncodingException {
    this(encoding == null ? new InputStreamReader(dstream, Charset.defaultCharset()) : new InputStreamReader(dstream, encoding), startline, startcolumn, buffersize);
  }

  public PositionTrackingCharStream(InputStream dstream, int startline, int startcolumn, int buffersize) {
    this(new InputStreamReader(dstream, Charset.defaultCharset()), startline, startcolumn, buffersize);
  }

  public PositionTrackingCharStream(InputStream dstream, String encoding, int startline, int startcolumn) throws UnsupportedEncodingException {
    this(dstream, encoding, startline, startcolumn, 4096);
  }

  public PositionTrackingCharStream(InputStream dstream, int startline, int startcolumn) {
    this(dstream, startline, startcolumn, 4096);
  }

  public PositionTrackingCharStream(InputStream dstream, String encoding) throws UnsupportedEncodingException {
    this(dstream, encoding, 1, 1, 4096);
  }

  public PositionTrackingCharStream(InputStream dstream) {
    this(dstream, 1, 1, 4096);
  }

  public void reInit(InputStream dstream, String encoding, int startline, int startcolumn, int buffersize) throws UnsupportedEncodingException {
    reInit(encoding == null ? new InputStreamReader(dstream, Charset.defaultCharset()) : new InputStreamReader(dstream, encoding), startline, startcolumn, buffersize);
  }

  public void reInit(InputStream dstream, int startline, int startcolumn, int buffersize) {
    reInit(new InputStreamReader(dstream, Charset.defaultCharset()), startline, startcolumn, buffersize);
  }

  public void reInit(InputStream dstream, String encoding) throws UnsupportedEncodingException {
    reInit(dstream, encoding, 1, 1, 4096);
  }

  public void reInit(InputStream dstream) {
    reInit(dstream, 1, 1, 4096);
  }

  public void reInit(InputStream dstream, String encoding, int startline, int startcolumn) throws UnsupportedEncodingException {
    reInit(dstream, encoding, startline, startcolumn, 4096);
  }

  public void reInit(InputStream dstream, int startline, int startcolumn) {
    reInit(dstream, startline, startcolumn, 4096);
  }

  public String getImage() {
    return bufferPos >= tokenStart ? new String(buffer, tokenStart, bufferPos - tokenStart + 1) : new String(buffer, tokenStart, bufferSize - tokenStart) + new String(buffer, 0, bufferPos + 1);
  }

  public char[] getSuffix(int len) {
    char[] ret = new char[len];
    if (bufferPos + 1 >= len) {
      System.arraycopy(buffer, bufferPos - len + 1, ret, 0, len);
    } else {
      System.arraycopy(buffer, bufferSize - (len - bufferPos - 1), ret, 0, len - bufferPos - 1);
      System.arraycopy(buffer, 0, ret, len - bufferPos - 1, bufferPos + 1);
    }

    return ret;
  }

  public void release() {
    buffer = null;
    lines = null;
    columns = null;
  }

  public void adjustTokenPositions(int newLine, int newColumn) {
    int start = tokenStart;
    int count;
    if (bufferPos >= tokenStart) {
      count = bufferPos - tokenStart + backupCount + 1;
    } else {
      count = bufferSize - tokenStart + bufferPos + 1 + backupCount;
    }

    int i = 0;
    int current = 0;
    int next;
    int columnDiff = 0;

    // characters on the token's first line get the new line and shifted columns
    while (i < count && lines[current = start % bufferSize] == lines[next = ++start % bufferSize]) {
      lines[current] = newLine;
      int nextColumnDiff = columnDiff + columns[next] - columns[current];
      columns[current] = newColumn + columnDiff;
      columnDiff = nextColumnDiff;
      ++i;
    }

    if (i < count) {
      lines[current] = newLine++;
      columns[current] = newColumn + columnDiff;

      // the remaining characters are renumbered line by line
      while (i++ < count) {
        if (lines[current = start % bufferSize] != lines[++start % bufferSize]) {
          lines[current] = newLine++;
        } else {
          lines[current] = newLine;
        }
      }
    }

    line = lines[current];
    column = columns[current];
  }
}
