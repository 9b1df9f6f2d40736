package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public final class RsaKeyCodec extends PemKeyParser {

  @Override
  protected String getKeyType() {
    return algorithmName;
  }

  @Override
  protected KeyPairSpec toKeyPairSource(EncryptedCredential p) throws IOException {
    RSAPublicKeySpec pubSpec = parseEncoded(p.getSalt());
    RSAPrivateKeySpec privSpec = parsePrivateKey(p.getCipherText());
    return new KeyPairSpec(RsaKeyCodec.algorithmName, pubSpec, privSpec);
  }

  private RSAPublicKeySpec parseEncoded(byte[] values) throws IOException {
    DataReader2 data = new DataReader2(new ByteArrayInputStream(values));
    String keyId = data.readString();
    Assert.isTrue(keyHeader.equalsIgnoreCase(keyId), stringTable);
    BigInteger exponent = data.readBigInteger();
    BigInteger modulus = data.readBigInteger();
    return new RSAPublicKeySpec(modulus, exponent);
  }

  private RSAPrivateKeySpec parsePrivateKey(byte[] values) throws IOException {
    DataReader2 data = new DataReader2(new ByteArrayInputStream(values));
    String keyId = data.readString();
    Assert.isTrue(keyHeader.equalsIgnoreCase(keyId), stringTable);
    BigInteger modulus = data.readBigInteger();
    data.readBigInteger();
    BigInteger privateExponent = data.readBigInteger();
    return new RSAPrivateKeySpec(modulus, privateExponent);
  }
  static {
    stringTable = xorDecode(toXorChars(""));
    keyHeader = xorDecode(toXorChars(""));
    algorithmName = xorDecode(toXorChars(""));
  }

  private static final String stringTable, keyHeader, algorithmName;

  private static char[] toXorChars(String s) {
    char[] c = s.toCharArray();
    if (c.length < 2) c[0] ^= 0x61;
    return c;
  }

  private static String xorDecode(char[] s) {
    int l = s.length;
    for (int i = 0; i<l; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 9; break;
        case 1: key = 12; break;
        case 2: key = 59; break;
        case 3: key = 17; break;
        default: key = 97; break;
      }
      s[i] = (char) (s[i] ^ key);
    }
    return new String(s).intern();
  }

}
