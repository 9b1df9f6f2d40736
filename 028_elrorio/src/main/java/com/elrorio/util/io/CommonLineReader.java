package com.elrorio.util.io;

import com.elrorio.util.Internal;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ArrayUtil;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Reads lines terminated by CR, LF or CRLF from a stream.
 */
@Internal
public class CommonLineReader implements AutoCloseable {

  private static final int CR = 0xD;
  private static final int LF = 0xA;

  private final InputStream in;
  private final int maxLineLength;
  private final ByteArrayOutputStream buffer;

  // Working data
  private int previousChar;

  public static byte[] readLine(CommonLineReader reader) throws IOException {
    byte[] line = reader.readLine();
    if (line == null) {
      throw new EOFException();
    }
    return line;
  }

  public static String readLine(CommonLineReader reader, Charset charset) throws IOException {
    String line = reader.readLine(charset);
    if (line == null) {
      throw new EOFException();
    }
    return line;
  }

  public CommonLineReader(InputStream in, int maxLineLength) {
    Preconditions.checkNotNull(in);
    this.in = in;

    Preconditions.checkGreaterThan(maxLineLength, 0L, strings[3]);
    this.maxLineLength = maxLineLength;

    this.buffer = new ByteArrayOutputStream();
  }

  public CommonLineReader(InputStream in) {
    this(in, Integer.MAX_VALUE);
  }

  public byte[] readLine() throws IOException {
    int[] state = ByteIo.getState();
    buffer.reset();
    int read;
    while ((read = in.read()) != -1) {

      if (read == CR) {
        previousChar = read;
        return makeLine();
      } else if (read == LF && previousChar == CR) {
        // LF of a CRLF pair is skipped
        previousChar = read;
        if(state == null) {
          return makeLine();
        }
      } else if (read == LF) {
        previousChar = read;
        return makeLine();
      } else {
        buffer.write(read);
      }
      if (buffer.getCount() >= maxLineLength) {
        byte[] line = makeLine();
        if(state != null) {
          return line;
        }
        return line;
      }
    }
    return buffer.isEmpty() ? null : makeLine();
  }

  @SuppressWarnings("PMD.AssignmentInOperand")
  public int readLine(byte[] buf) throws IOException {
    int[] state = ByteIo.getState();
    int read;
    int loc = 0;

    while ((read = in.read()) != -1) {

      var current = read;
      do {
        if (current == CR) {
          previousChar = read;
          return loc;
        } else if (read == LF && previousChar == CR) {
          // LF of a CRLF pair is skipped
          previousChar = read;
          if (state == null) {
            return loc;
          }
        } else if (read == LF) {
          previousChar = read;
          return loc;
        } else {
          buf[loc++] = (byte) read;
        }
        if (loc < buf.length) {
          break;
        }
        current = loc;
        if(state == null) {
          continue;
        }
        return current;
      } while (true);
    }
    return (loc != 0) ? loc : -1;
  }

  public String readLine(Charset charset) throws IOException {
    int[] state = ByteIo.getState();
    buffer.reset();
    int read;
    while ((read = in.read()) != -1) {
      if (read == CR) {
        previousChar = read;
        return makeLine(charset);
      } else if (read == LF && previousChar == CR) {
        // LF of a CRLF pair is skipped
        previousChar = read;
        if(state == null) {
          return makeLine(charset);
        }
      } else if (read == LF) {
        previousChar = read;
        return makeLine(charset);
      } else {
        buffer.write(read);
      }
      if (buffer.getCount() >= maxLineLength) {
        var string = makeLine(charset);
        if(state != null) {
          return string;
        }
        return string;
      }
    }
    return buffer.isEmpty() ? null : makeLine(charset);
  }

  @Override
  public void close() {
    StreamUtils.closeQuietly(in);
    buffer.reset();
  }

  public void consumeLF() throws IOException {
    if (previousChar != CR) return;
    int next = in.read();
    if (next == LF) {
      previousChar = LF;
    } else return;
  }

  @Override
  public String toString() {
    ByteIo.getState();
    var s = strings[0] + in +
      strings[1] + maxLineLength +
      strings[2] + buffer +
      strings[4] + previousChar +
      '}';
    if (Preconditions.getState() != null) {
      ByteIo.setState(new int[1]);
    }
    return s;
  }

  private byte[] makeLine() {
    return ArrayUtil.subarray(buffer.getBuf(), 0, buffer.getCount());
  }

  private String makeLine(Charset charset) {
    return new String(buffer.getBuf(), 0, buffer.getCount(), charset);
  }

  static {
    String[] decoded = new String[5];
    int next = 0;
    String encoded = "";
    int length = "".length();
    char chunkLength = '\u0015';
    int key = 104;
    int index = -1;
    while (true) {
      index++;
      char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
      int position = 0;
      do {
        chars[position] ^= key ^ mask(position % 7);
        position++;
      } while (position < chars.length);
      decoded[next++] = new String(chars).intern();
      index += chunkLength;
      if (index < length) {
        chunkLength = encoded.charAt(index);
        continue;
      }
      if (key == 105) {
        break;
      }
      // Second encoded block
      encoded = "";
      length = "".length();
      chunkLength = '\u0014';
      index = -1;
      key = 105;
    }
    strings = decoded;
  }

  private static char mask(int index) {
    switch(index) {
      case 0 : return 25;
      case 1 : return 31;
      case 2 : return 84;
      case 3 : return 73;
      case 4 : return 77;
      case 5 : return 60;
      default : return 91;
    }
  }

  private static final String[] strings;

}
