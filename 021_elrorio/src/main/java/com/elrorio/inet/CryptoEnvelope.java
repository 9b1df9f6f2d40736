package com.elrorio.inet;

import com.elrorio.inet.crypto.CryptoException;

import com.elrorio.util.Assert;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CryptoEnvelope {

  public static final String DEFAULT_MODE = decode(prepare(""));

  private final String name;
  
  private final String mode;
  
  private final Map attributes;
  
  private final byte[] data;
  
  public CryptoEnvelope(String name, String mode, Map attributeMap, byte[] bytes) {
    Assert.notNull(name);
    Assert.notNull(mode);
    Assert.notNull(attributeMap);
    Assert.notNull(bytes);
    this.name = name;
    this.mode = mode;
    attributes = new HashMap(attributeMap);
    data = (byte[]) bytes.clone();
  }
  
  public String getName() {
    return name;
  }
      
  public boolean isEncrypted() {
    return !mode.equalsIgnoreCase(DEFAULT_MODE);
  }
  
  public String getMode() {
    return mode;
  }
  
  public String getAttribute(String key) {
    return (String) attributes.get(key); 
  }
  
  public Iterator attributeNames() {
    return attributes.keySet().iterator();
  }
  
  public byte[] getData() {
    return (byte[]) data.clone();
  }
  
  public CryptoEnvelope decrypt(Cipher2 cipher, CipherParams params) throws CryptoException {
    Assert.notNull(cipher);
    Assert.notNull(params);
    if(!isEncrypted()) {
      return this;
    }
    try {
      byte[] decrypted = cipher.getDecryptor(mode, params)
                               .doFinal(data);
      return new CryptoEnvelope(name, DEFAULT_MODE, attributes, decrypted);
    } catch(Exception e) {
      throw new CryptoException(e.getMessage());
    }
  }
  
  public CryptoEnvelope encrypt(String encryptedMode, Cipher2 cipher, CipherParams params) throws CryptoException {
    Assert.isValidString(encryptedMode);
    Assert.notNull(cipher);
    Assert.notNull(params);
    try {
      byte[] decrypted = cipher.getEncryptor(encryptedMode, params)
                               .doFinal(data);
      return new CryptoEnvelope(name, encryptedMode, attributes, decrypted);
    } catch(Exception e) {
      throw new CryptoException(e.getMessage());
    }
  }
  
  @Override
  public String toString() {
    return name + strings[2] + (isEncrypted() ? strings[1] : strings[0]);
  }

  private static final String[] strings = new String[] {
    decode(prepare("")),  /* 0 */
    decode(prepare("")),  /* 1 */
    decode(prepare(""))  /* 2 */
  };

  // Restores the obfuscated string constants.
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x55;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    for (int i = 0, n = chars.length; i < n; ++i) {
      char c = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 0x34;
                    break;
        case 1:
          key = 0x27;
                    break;
        case 2:
          key = 0x9;
                    break;
        case 3:
          key = 0x39;
                    break;
        default:
          key = 0x55;
      }
      chars[i] = (char) (c ^ key);
    }
    return new String(chars).intern();
  }
}
