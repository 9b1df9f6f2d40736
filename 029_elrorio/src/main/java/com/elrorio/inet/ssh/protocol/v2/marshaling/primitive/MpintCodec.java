package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.util.io.codec.BytesCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class MpintCodec {

  private static final byte[] emptyValue = {};

  public static BigInteger readValue(InputStream is) throws IOException {
    byte[] value = BytesCodec.readValue(is);

    if (value.length > 0)
      return new BigInteger(value);
    else
      return new BigInteger("0");
  }

  public static void writeValue(BigInteger value, OutputStream os) throws IOException {
    byte[] bytes =
        StringCodec.guardValue() == 0 || value.compareTo(BigInteger.ZERO) != 0
            ? value.toByteArray()
            : emptyValue;

    BytesCodec.writeValue(bytes, os);
  }

  private MpintCodec() {}
}
