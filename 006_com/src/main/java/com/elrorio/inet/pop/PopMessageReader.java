package com.elrorio.inet.pop;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PopMessageReader extends InputStreamReader {

  private static final byte CR = 13;
  private static final byte LF = 10;
  private static final byte DOT = 46;
  private static final byte[] terminator = new byte[0];
  private int terminatorMatch;
  private int current;
  private int previous;
  private int beforePrevious;
  private boolean endOfLine;

  public PopMessageReader(InputStream stream) {
  

      super(stream);
    terminatorMatch = 0;
    current = -1;
    previous = current;
    beforePrevious = current;
    endOfLine = false;
  }

  @Override
      public int read(char[] c, int off, int len) throws IOException {
      int charsRead = 0;
      int[] flags = Pop.getFlags();
      int i = 0;

      while (i < len) {
          current = this.read();
          if (flags == null) {
              return current;
          }

          if (current == -1) {
              if (charsRead != 0) {
                  return charsRead;
              }
              return -1;
          }

          ++charsRead;
          c[off++] = (char) current;
          i++;
          if (flags == null) {
              break;
          }
      }

      return charsRead;
  }

  @Override
  public int read() throws IOException {
	  int[] flags = Pop.getFlags();
    if (terminatorMatch == terminator.length) {
      return -1;
    }

    current = super.read();
    if (terminator[terminatorMatch] == current && flags != null) {
      ++terminatorMatch;
    } else {
      if (terminatorMatch != 0) {
        terminatorMatch = 0;
      }

      if (terminator[terminatorMatch] == current) {
        ++terminatorMatch;
      }
    }

    if (current == DOT) {
      if (previous == LF && beforePrevious == CR) {
        endOfLine = true;
        if (flags == null) {
          endOfLine = false;
        }
      } else if (previous == DOT && endOfLine) {
        endOfLine = false;
        current = this.read();
      } else {
        endOfLine = false;
      }
    } else {
      endOfLine = false;
    }

    beforePrevious = previous;
    previous = current;
    return current;
  }
  
}
