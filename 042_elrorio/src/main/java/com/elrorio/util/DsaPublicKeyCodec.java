package com.elrorio.util;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.PrefixedByteArrayCodec;
import com.elrorio.util.io.PrefixedStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;

public class DsaPublicKeyCodec implements DataCodec<PublicKey> {

  private final Provider provider;
  private static final String[] strings;

  static {
    String[] decoded = new String[5];
    int count = unpackStrings("", '\u0003', 14, decoded, 0);
    unpackStrings("", '\u0007', 104, decoded, count);
    strings = decoded;
  }

  // Decodes the packed string table; every chunk after the first is preceded by its length.
  private static int unpackStrings(String packed, char chunkLength, int seed, String[] target, int count) {
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 2;
            break;
          case 1:
            mask = 1;
            break;
          case 2:
            mask = 106;
            break;
          case 3:
            mask = 47;
            break;
          case 4:
            mask = 116;
            break;
          case 5:
            mask = 22;
            break;
          default:
            mask = 46;
            break;
        }
        chars[index] = (char) (chars[index] ^ (seed ^ mask));
        index++;
      } while (index < chars.length);
      target[count++] = new String(chars).intern();
      offset += chunkLength;
      if (offset >= packed.length()) {
        return count;
      }
      chunkLength = packed.charAt(offset);
    }
  }

  public static void writeDsaKey(PublicKey key, OutputStream out) throws IOException {
    try {
      DSAPublicKey dsaKey = (DSAPublicKey) key;
      DSAParams dsaParams = dsaKey.getParams();
      PrefixedStringCodec.writeString(strings[4], StandardCharsets.US_ASCII, out);
      PrefixedByteArrayCodec.writeBytes(dsaParams.getP().toByteArray(), out);
      PrefixedByteArrayCodec.writeBytes(dsaParams.getQ().toByteArray(), out);
      PrefixedByteArrayCodec.writeBytes(dsaParams.getG().toByteArray(), out);
      PrefixedByteArrayCodec.writeBytes(dsaKey.getY().toByteArray(), out);
    } catch (Exception e) {
      throw ExceptionTools.toIOException(e);
    }
  }

  public static PublicKey readDsaKey(InputStream in, Provider provider) throws IOException {
    try {
      String algorithm = PrefixedStringCodec.readString(StandardCharsets.US_ASCII, in);
      checkHeader(algorithm);

      BigInteger p = new BigInteger(PrefixedByteArrayCodec.readBytes(in));
      BigInteger q = new BigInteger(PrefixedByteArrayCodec.readBytes(in));
      BigInteger g = new BigInteger(PrefixedByteArrayCodec.readBytes(in));
      BigInteger y = new BigInteger(PrefixedByteArrayCodec.readBytes(in));

      DSAPublicKeySpec spec = new DSAPublicKeySpec(y, p, q, g);
      KeyFactory keyFactory;
      if (provider != null) {
        keyFactory = KeyFactory.getInstance(strings[2], provider);
      } else {
        keyFactory = KeyFactory.getInstance(strings[0]);
      }
      return keyFactory.generatePublic(spec);
    } catch (Exception e) {
      throw ExceptionTools.toIOException(e);
    }
  }

  private static void checkHeader(String actualHeader) throws IOException {
    String expectedHeader = strings[3];
    if (!actualHeader.equals(expectedHeader)) {
      throw new IOException(strings[1] + actualHeader);
    }
  }

  public static DsaPublicKeyCodec createDefault() {
    return new DsaPublicKeyCodec(null);
  }

  public static DsaPublicKeyCodec createWithProvider() {
    return new DsaPublicKeyCodec(CipherProvider.getProvider());
  }

  public DsaPublicKeyCodec(Provider provider) {
    this.provider = provider;
  }

  @Override
  public void write(PublicKey data, OutputStream out) throws IOException {
    writeDsaKey(data, out);
  }

  @Override
  public PublicKey read(InputStream in) throws IOException {
    return readDsaKey(in, provider);
  }
}
