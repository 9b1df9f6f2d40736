package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayCodec {

  public static byte[] readValue(int length, InputStream inputStream) throws IOException {
    byte[] data = new byte[length];
    IoUtils.readFully(data, inputStream);

    return data;
  }

  public static void writeValue(byte[] data, int offset, int length, OutputStream outputStream) throws IOException {
    outputStream.write(data, offset, length);
  }

  public static void writeValue(byte[] data, OutputStream outputStream) throws IOException {
    outputStream.write(data);
  }

  private ByteArrayCodec() {
    super();
  }
}
