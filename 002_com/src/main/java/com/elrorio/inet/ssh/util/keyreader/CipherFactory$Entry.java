package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.Checks;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

public class CipherFactory$Entry {

  private static final char separator = '/';

  private final String name;
  private final String algorithm;
  private final String jceName;
  private final int keySize;

  private static String keySizeMessage;

  // Decodes the key size message
  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 52;
          break;
        case 1:
          key = 72;
          break;
        case 2:
          key = 73;
          break;
        case 3:
          key = 10;
          break;
        default:
          key = 68;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    keySizeMessage = new String(chars).intern();
  }

  public CipherFactory$Entry(String name, String jceName, int keySize) {
    super();
    Checks.checkString(name);
    Checks.checkString(jceName);
    Checks.checkLowerBound(keySize, 0L, keySizeMessage);

    this.name = name;
    this.jceName = jceName;
    this.keySize = keySize;

    int separatorIdx = this.jceName.indexOf(separator);
    this.algorithm = separatorIdx >= 0 ? this.jceName.substring(0, separatorIdx) : this.jceName;
  }

  public String getName() {
    return name;
  }

  public String getAlgorithm() {
    return algorithm;
  }

  public String getJceName() {
    return jceName;
  }

  public int getKeySize() {
    return keySize;
  }

  public Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
    return Cipher.getInstance(jceName);
  }

  public Cipher createCipher(IKeyFactory keyFactory, int mode) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
    Cipher cipher = Cipher.getInstance(jceName);
    cipher.init(
      mode,
      keyFactory.createKey(algorithm, keySize),
      new IvParameterSpec(keyFactory.createIv(cipher.getBlockSize()))
    );
    return cipher;
  }
}
