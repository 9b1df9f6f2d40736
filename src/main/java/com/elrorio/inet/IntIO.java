package com.elrorio.inet;

import com.elrorio.util.Endianness;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntIO {

  public static int readInt(InputStream source) throws IOException {
    byte[] buffer = LengthPrefixIO.readBlock(source);
    return Endianness.BIG_ENDIAN.readInt(buffer, 0);
  }

  public static void writeInt(int value, OutputStream dest) throws IOException {
    byte[] buffer = Endianness.BIG_ENDIAN.writeInt(value, new byte[4], 0);
    LengthPrefixIO.writeBlock(buffer, dest);
  }

  private IntIO() {
  }
}
