package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.util.io.codec.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Uint32Codec {

  private static String[] cache;
  static {
    if (getCache() != null) setCache(new String[5]);
  }

  public static int readValue(InputStream is) throws IOException {
    return IntCodec.readValue(is);
  }

  public static long readLongValue(InputStream is) throws IOException {
    return readValue(is) & 0xFFFFFFFFL;
  }

  public static void writeValue(int value, OutputStream os) throws IOException {
    IntCodec.writeValue(value, os);
  }

  public static void writeValue(long value, OutputStream os) throws IOException {
    writeValue((int) value, os);
  }

  private Uint32Codec() {}

  public static void setCache(String[] cache) {
    Uint32Codec.cache = cache;
  }

  public static String[] getCache() {
    return cache;
  }
}
