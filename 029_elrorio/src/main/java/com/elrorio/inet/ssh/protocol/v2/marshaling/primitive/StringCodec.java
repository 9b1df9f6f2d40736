package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.util.io.codec.BytesCodec;
import com.elrorio.util.io.codec.TextCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringCodec {

  private static int flag;
  static {
    if (getFlag() != 0) setFlag(61);
  }

  public static byte[] readValue(InputStream is) throws IOException {
    return BytesCodec.readValue(is);
  }

  public static void writeValue(byte[] value, int offset, int length, OutputStream os)
      throws IOException {
    BytesCodec.writeValue(value, offset, length, os);
  }

  public static void writeValue(byte[] value, OutputStream os) throws IOException {
    BytesCodec.writeValue(value, os);
  }

  public static String readUsAsciiValue(InputStream is) throws IOException {
    return TextCodec.readValue(StandardCharsets.US_ASCII, is);
  }

  public static void writeUsAsciiValue(String value, OutputStream os) throws IOException {
    TextCodec.writeValue(value, StandardCharsets.US_ASCII, os);
  }

  public static String readUtf8Value(InputStream is) throws IOException {
    return TextCodec.readValue(StandardCharsets.UTF_8, is);
  }

  public static void writeUtf8Value(String value, OutputStream os) throws IOException {
    TextCodec.writeValue(value, StandardCharsets.UTF_8, os);
  }

  private StringCodec() {}

  public static void setFlag(int flag) {
    StringCodec.flag = flag;
  }

  public static int getFlag() {
    return flag;
  }

  public static int guardValue() {
    return getFlag() == 0 ? 97 : 0;
  }
}
