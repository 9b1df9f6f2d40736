package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class PKCS8KeyPairFile
  implements KeyPairImporter, KeyPairExporter {

  private String provider;
  protected File file;

  public PKCS8KeyPairFile(String provider, File file) {
    setProvider(provider);
    setFile(file);
  }

  public PKCS8KeyPairFile(File file) {
    this(null, file);
  }

  public String getProvider() {
    return provider;
  }

  public void setProvider(String provider) {
    this.provider = provider;
  }

  public synchronized File getFile() {
    return file;
  }

  public synchronized void setFile(File file) {
    Assert.notNull(file);
    this.file = file;
  }

  public synchronized KeyPairRecord getKeyPair()
    throws IOException {
    byte[] keyData = new byte[(int) file.length()];
    FileInputStream in = new FileInputStream(file);
    try {
      IOTools.read(keyData, in);

      KeyPair keys = restoreKeyPair(keyData);
      if (keys == null) {
        throw new IOException(
          decodedStrings[2]
        );
      }

      return new KeyPairRecord(keys);
    } finally {
      IOTools.close(in);
    }
  }

  public synchronized void setKeyPair(KeyPairRecord keys)
    throws IOException {
    FileOutputStream out = new FileOutputStream(file);
    try {
      out.write(keys.getPrivate().getEncoded());
    } finally {
      IOTools.close(out);
    }
  }

  private KeyPair restoreKeyPair(byte[] keyData)
    throws IOException {
    try {
      PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(keyData);

      KeyPair keys = restoreKeyPair(spec, decodedStrings[0]);
      if (keys == null) {
        keys = restoreKeyPair(spec, decodedStrings[1]);
      }
      return keys;
    } catch (Exception ex) {
      throw IOTools.ioException(ex);
    }
  }

  private KeyPair restoreKeyPair(KeySpec spec, String algorithm) {
    try {
      KeyFactory factory = StringTools.isValidString(provider)
        ? KeyFactory.getInstance(algorithm, provider)
        : KeyFactory.getInstance(algorithm);

      PublicKey publicKey;
      PrivateKey privateKey = factory.generatePrivate(spec);
      if (privateKey.getAlgorithm().equals(decodedStrings[0])) {
        publicKey = restoreRSAKey((RSAPrivateKey) privateKey, factory);

      } else if (privateKey.getAlgorithm().equals(decodedStrings[1])) {
        publicKey = restoreDSAKey((DSAPrivateKey) privateKey, factory);

      } else {
        return null;
      }

      return new KeyPair(publicKey, privateKey);
    } catch (Exception ex) {
      return null;
    }
  }

  private PublicKey restoreRSAKey(RSAPrivateKey privateKey, KeyFactory factory)
    throws Exception {
    RSAPrivateCrtKeySpec spec = factory.getKeySpec(
      privateKey, RSAPrivateCrtKeySpec.class
    );
    RSAPublicKeySpec publicSpec = new RSAPublicKeySpec(
      privateKey.getModulus(),
      spec.getPublicExponent()
    );
    return factory.generatePublic(publicSpec);
  }

  private PublicKey restoreDSAKey(DSAPrivateKey privateKey, KeyFactory factory)
    throws Exception {
    DSAParams params = privateKey.getParams();
    BigInteger y = params.getG().modPow(privateKey.getX(), params.getP());
    DSAPublicKeySpec publicSpec = new DSAPublicKeySpec(
      y, params.getP(), params.getQ(), params.getG()
    );
    return factory.generatePublic(publicSpec);
  }

  private final static String[] decodedStrings =
      {
          decodeString(stringToChars(""
          )),
          decodeString(stringToChars(""
          )),
          decodeString(stringToChars(""
          ))
      };

  private static char[] stringToChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 27;
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, j = chars.length; i < j; i++) {
      int xor;
      switch (i % 5) {
        case (0):
          xor = 37;
          break;
        case (1):
          xor = 41;
          break;
        case (2):
          xor = 96;
          break;
        case (3):
          xor = 106;
          break;
        default:
          xor = 27;
      }
      chars[i] ^= xor;
    }
    return new String(chars).intern();
  }

}
