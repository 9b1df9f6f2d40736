package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DsaKeyCodec extends AbstractKeyPairLoader {
  private static final String keyAlgorithm;
  private static final String keyName;
  private static final String mismatchMessage = decodeString(decodeChars(""));

  static {
    keyAlgorithm = decodeString(decodeChars(""));
    keyName = decodeString(decodeChars(""));
  }

  @Override
  protected KeyPair2 decode(EncryptedBlock block) throws IOException {
    DSAPublicKeySpec publicSpec = parse(block.getIv());
    DSAPrivateKeySpec privateSpec =
      parsePrivateKey(block.getPayload(), publicSpec);
    return new KeyPair2(keyAlgorithm, publicSpec, privateSpec);
  }

  @Override
  protected String getKeyType() {
    return keyName;
  }

  protected DSAPublicKeySpec parse(byte[] data) throws IOException {
    DataReader r = new DataReader(new ByteArrayInputStream(data));
    String keyNameInFile = r.readString();
    Assert.isTrue(keyName.equalsIgnoreCase(keyNameInFile), mismatchMessage);
    BigInteger p = r.readBigInteger();
    BigInteger q = r.readBigInteger();
    BigInteger g = r.readBigInteger();
    BigInteger y = r.readBigInteger();
    return new DSAPublicKeySpec(y, p, q, g);
  }

  protected DSAPrivateKeySpec parsePrivateKey(byte[] data,
    DSAPublicKeySpec publicSpec) throws IOException {
    DataReader r = new DataReader(new ByteArrayInputStream(data));
    BigInteger x = r.readBigInteger();
    return new DSAPrivateKeySpec(x, publicSpec.getP(), publicSpec.getQ(),
      publicSpec.getG());
  }

  private static char[] decodeChars(String text) {
    char[] result = text.toCharArray();
    if (result.length < 2) {
      result[0] ^= 3;
    }
    return result;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 23;
          break;
        case 1:
          key = 67;
          break;
        case 2:
          key = 42;
          break;
        case 3:
          key = 28;
          break;
        case 4:
          key = 3;
          break;
        default:
          key = 0;
          break;
      }
      chars[i] ^= key;
    }
    return new String(chars).intern();
  }
}
