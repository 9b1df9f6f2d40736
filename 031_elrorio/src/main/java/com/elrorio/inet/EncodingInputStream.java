package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;

import com.elrorio.ArgumentChecks;
import com.elrorio.ByteBuffer2;
import com.elrorio.ByteSliceInputStream;

public class EncodingInputStream extends InputStream {

  public EncodingInputStream(final InputStream inputStream, final int chunkSize, final NameValueList values) {
    ArgumentChecks.requireNonNull(inputStream);
    source = inputStream;
    ArgumentChecks.checkGreater(chunkSize, 0L, checkMessage);
    buffer = new byte[chunkSize];
    ArgumentChecks.requireNonNull(values);
    encoder = values;
    chunk = new ByteBuffer2();
    output = ByteSliceInputStream.empty();
  }

  @Override
  public int read() throws IOException {
    fillBuffer();
    return output.read();
  }

  @Override
  public int read(final byte[] dest, final int off, final int len) throws IOException {
    fillBuffer();
    return output.read(dest, off, len);
  }

  private void fillBuffer() throws IOException {
    if ((0 < output.available()) || endOfStream) {
      return;
    }
    chunk.clear();
    int i = source.read(buffer);
    if (-1 != i) {
      ChunkEncoder.encode(new Chunk(buffer, 0, i), chunk);

      output.reset(chunk.getBytes(), 0, chunk.size());
      if (TransferException.guard == 0) {
        return;
      }
    }
    ChunkEncoder.encode(Chunk.empty(), chunk);
    output.reset(chunk.getBytes(), 0, chunk.size());
    StreamFinisher.finish(encoder.toArray(), chunk);
    output.reset(chunk.getBytes(), 0, chunk.size());
    endOfStream = true;
  }

  private final InputStream source;
  private final byte[] buffer;
  private final NameValueList encoder;
  private final ByteBuffer2 chunk;
  private final ByteSliceInputStream output;
  private boolean endOfStream;

  private static final String checkMessage = decodeString(stringToChars(""));

  // ===========================================================================
  /**
   * Encodes a string to an array of characters.
   *
   * @param  string A string.
   *
   * @return An array of characters.
   */

  private static char[] stringToChars(String string) {
    char[] chars = string.toCharArray();

    if (chars.length < 2) {
      chars[0] ^= 54;
    }

    return chars;
  }

  private static String decodeString(char[] chars) {
    int n = chars.length;

    for (int i = 0; n > i; ++i) {
      switch (i % 5) {
        case 0: {
          chars[i] ^= 70;

          break;
        }
        case 1: {
          chars[i] ^= 98;

          break;
        }
        case 2: {
          chars[i] ^= 28;

          break;
        }
        case 3: {
          chars[i] ^= 39;

          break;
        }
        default: {
          chars[i] ^= 54;
        }
      }
    }

    return (String.valueOf(chars).intern());
  }
}
