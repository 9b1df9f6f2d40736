package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class DBStoreServiceDescriptor implements DatastoreServiceDescriptor {

  private String url;

  private String username;

  private String password;

  private int poolSize;

  private long idleConnectionTTL;

  private final static String[] messages = {
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
  };

  public DBStoreServiceDescriptor(String url, String username, String password, int poolSize, long idleConnectionTTL) {
    setUrl(url);
    setUsername(username);
    setPassword(password);
    setPoolSize(poolSize);
    setIdleConnectionTTL(idleConnectionTTL);
  }

  public DBStoreServiceDescriptor() {
    url = "";
    username = "";
    password = "";
    poolSize = 5;
    idleConnectionTTL = 1000 * 60 * 5;
  }

  public DBStoreServiceDescriptor(DBStoreServiceDescriptor other) {
    this(other.url, other.username, other.password, other.poolSize, other.idleConnectionTTL);
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    Assert.isValidString(url);
    this.url = url;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    Assert.notNull(username);
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    Assert.notNull(password);
    this.password = password;
  }

  public int getPoolSize() {
    return poolSize;
  }

  public void setPoolSize(int poolSize) {
    Assert.greaterOrEqual(poolSize, 0L, messages[0]);
    this.poolSize = poolSize;
  }

  public long getIdleConnectionTTL() {
    return idleConnectionTTL;
  }

  public void setIdleConnectionTTL(long idleConnectionTTL) {
    Assert.greater(idleConnectionTTL, 0L, messages[1]);
    this.idleConnectionTTL = idleConnectionTTL;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DBStoreServiceDescriptor that = (DBStoreServiceDescriptor) o;
    return url.equals(that.url);
  }

  @Override
  public int hashCode() {
    return url.hashCode();
  }

  @Override
  public String toString() {
    return messages[6] + url + '\''
        + messages[5] + username + '\''
        + messages[3] + messages[2]
        + poolSize
        + messages[4] + idleConnectionTTL + '}';
  }

  private static char[] prepareChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 20;
    }
    return chars;
  }

  // XOR-decodes an obfuscated string with a repeating 5-value key
  private static String decodeString(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      chars[i] ^= (i % 5) == 0 ? 0x2E
          : (i % 5) == 1 ? 0x65
          : (i % 5) == 2 ? 0x6C
          : (i % 5) == 3 ? 0x59
          : 20;
    }
    return new String(chars).intern();
  }
}
