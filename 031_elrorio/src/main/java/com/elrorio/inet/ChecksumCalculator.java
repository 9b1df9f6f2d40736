package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public final class ChecksumCalculator {
  
  private static final int BUFFER_SIZE = 4096;

  public long computeChecksum(InputStream in, long remaining) throws IOException {
    int flag = BaseEvent.exitFlag;
    
    CheckedInputStream checked = new CheckedInputStream(in, new CRC32());
    byte buffer[] = new byte[BUFFER_SIZE];
    long readSize = buffer.length > remaining ?	remaining : buffer.length;
    
    int read;
    while((read = checked.read(buffer, 0, (int) readSize)) != -1 && remaining > 0L) {
      remaining -= read;
      readSize = buffer.length > remaining ? remaining : buffer.length;
    
      if (flag != 0) break;
    }
    
    return checked.getChecksum().getValue();
  }
  
}
