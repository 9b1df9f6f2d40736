package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringCodec {

  public static byte[] readValue(InputStream is) throws IOException {
    return IntByteArrayCodec.readBigEndianValue(is);
  }

  public static void writeValue(byte[] data, int offset, int length, OutputStream os) throws IOException {
    IntByteArrayCodec.writeBigEndianValue(data, offset, length, os);
  }

  public static void writeValue(byte[] data, OutputStream os) throws IOException {
    IntByteArrayCodec.writeBigEndianValue(data, os);
  }

  public static String readUsAsciiValue(InputStream is) throws IOException {
    return IntStringCodec.readBigEndianValue(StandardCharsets.US_ASCII, is);
  }

  public static void writeUsAsciiValue(String value, OutputStream os) throws IOException {
    IntStringCodec.writeBigEndianValue(value, StandardCharsets.US_ASCII, os);
  }

  public static String readUtf8Value(InputStream is) throws IOException {
    return IntStringCodec.readBigEndianValue(StandardCharsets.UTF_8, is);
  }

  public static void writeUtf8Value(String value, OutputStream os) throws IOException {
    IntStringCodec.writeBigEndianValue(value, StandardCharsets.UTF_8, os);
  }

  private static int mode;

  static { if ((modeCode() == 0)) setMode(8); }

  private StringCodec() { super(); }
  public static void setMode(int mode) { StringCodec.mode = mode; }
  public static int getMode() { return mode; }

  public static int modeCode() { return ((getMode() == 0 ? 83 : 0)); }
}
