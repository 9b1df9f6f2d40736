package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BlockIO {

  public static byte[] readBlock(InputStream source) throws IOException {
    return LengthPrefixIO.readBlock(source);
  }

  public static void writeBlock(byte[] bytes, OutputStream dest) throws IOException {
    LengthPrefixIO.writeBlock(bytes, dest);
  }

  private BlockIO() {
  }
}
