package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringIO {

  public static String readString(InputStream source) throws IOException {
    byte[] bytes = LengthPrefixIO.readBlock(source);
    return new String(bytes, StandardCharsets.UTF_8);
  }

  public static void writeString(String str, OutputStream dest) throws IOException {
    LengthPrefixIO.writeBlock(str.getBytes(StandardCharsets.UTF_8), dest);
  }

  private StringIO() {
  }
}
