package com.elrorio.inet;

import com.elrorio.util.Endianness;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TimestampIO {

  private static final long millisPerSecond = 1000;

  public static long readTimestamp(InputStream source) throws IOException {
    byte[] bytes = LengthPrefixIO.readBlock(source);
    return (Endianness.BIG_ENDIAN.readInt(bytes, 0) & 0xffffffffL) * millisPerSecond;
  }

  public static void writeTimestamp(long time, OutputStream dest) throws IOException {
    long timeInSeconds = time / millisPerSecond;
    byte[] timestamp = Endianness.BIG_ENDIAN.writeInt((int) timeInSeconds, new byte[4], 0);
    LengthPrefixIO.writeBlock(timestamp, dest);
  }

  private TimestampIO() {
  }
}
