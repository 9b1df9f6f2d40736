package com.elrorio.util.keystore;

import com.elrorio.util.Assert;

import java.security.PublicKey;
import java.util.Date;

public class PublicKeyRecord {

  private PublicKey key;
  private Date creationDate;

  public PublicKeyRecord(PublicKey key, Date creationDate) {
    Assert.notNull(key);
    this.key = key;
    setCreationDate(creationDate);
  }

  public PublicKeyRecord(PublicKey key) {
    this(key, new Date());
  }

  public PublicKeyRecord() {
  }

  public PublicKey getKey() {
    return key;
  }

  public void setKey(PublicKey key) {
    Assert.notNull(key);
    this.key = key;
  }

  public Date getCreationDate() {
    return creationDate;
  }

  public void setCreationDate(Date creationDate) {
    Assert.notNull(creationDate);
    this.creationDate = creationDate;
  }

  @Override
  public String toString() {
    return decodedStrings[1] + key +
      decodedStrings[0] + creationDate + '}';
  }
    private final static String[] decodedStrings =
      {
          decodeString(stringToChars("" +
          ""
          )),
          decodeString(stringToChars("" +
          ""
          ))
      };

  private static char[] stringToChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 81;
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, j = chars.length; i < j; i++) {
      int xor;
      switch (i % 5) {
        case (0):
          xor = 20;
          break;
        case (1):
          xor = 8;
          break;
        case (2):
          xor = 13;
          break;
        case (3):
          xor = 27;
          break;
        default:
          xor = 81;
      }
      chars[i] ^= xor;
    }
    return new String(chars).intern();
  }

}
