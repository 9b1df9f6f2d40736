package com.elrorio.inet;

import com.elrorio.util.ByteArrays;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class ReaderSource implements ByteSource {
    
  private final Reader reader;
  private char[] buffer;

  public ReaderSource(Reader reader) {
    Parameters.assertNotNull(reader);

    this.reader = reader;
  }

  @Override
  public int read(byte[] buffer) throws ProtocolException {
    ensureBuffer(buffer);
    
    try {
      int length = 0;
      for (int i = buffer.length; i > 0; ) {
        int read;
        if ((read = reader.read(this.buffer, length, i)) == -1) 
          break;
        length += read;
        i -= read;
      }
      ByteArrays.copy(new String(this.buffer).getBytes(StandardCharsets.US_ASCII), buffer);
      return length;
    }
    catch (Exception e) {
      throw new ProtocolException(e);
    }
  }

  @Override
  public void close() {
    StreamUtils.closeQuietly(reader);
  }

  private void ensureBuffer(byte[] buffer) {
    if (this.buffer == null || this.buffer.length != buffer.length)
      this.buffer = new char[buffer.length];
  }
}
