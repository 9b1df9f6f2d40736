package com.elrorio.util.keystore;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class PublicKeyMap {

  private Map<String, PublicKeyRecord> entries;

  public PublicKeyMap(Map<String, PublicKeyRecord> entries) {
    Assert.notNull(entries);
    this.entries = entries;
  }

  public PublicKeyMap(PublicKeyMap keystore) {
    this(new LinkedHashMap<String, PublicKeyRecord>(keystore.entries));
  }

  public PublicKeyMap() {
    this(new LinkedHashMap<String, PublicKeyRecord>());
  }

  public Map<String, PublicKeyRecord> getEntries() {
    return entries;
  }

  public void setEntries(Map<String, PublicKeyRecord> entries) {
    Assert.notNull(entries);
    this.entries = entries;
  }

  public synchronized String[] getAliases() {
    Collection<String> collection = entries.keySet();
    return collection.toArray(
      new String[collection.size()]
    );
  }

  public synchronized boolean contains(String alias) {
    return entries.containsKey(alias);
  }

  public synchronized PublicKeyRecord get(String alias) {
    Assert.isTrue(contains(alias), decodedStrings[1]
    );
    return entries.get(alias);
  }

  public synchronized void set(String alias, PublicKeyRecord entry) {
    Assert.notNull(alias);
    Assert.notNull(entry);
    entries.put(alias, entry);
  }

  public synchronized void remove(String alias) {
    entries.remove(alias);
  }

  public synchronized void clear() {
    entries.clear();
  }

  @Override
  public String toString() {
    return decodedStrings[0] + ArrayTools.toString(getAliases()) + '}';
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
      chars[0] ^= 18;
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, j = chars.length; i < j; i++) {
      int xor;
      switch (i % 5) {
        case (0):
          xor = 58;
          break;
        case (1):
          xor = 25;
          break;
        case (2):
          xor = 78;
          break;
        case (3):
          xor = 16;
          break;
        default:
          xor = 18;
      }
      chars[i] ^= xor;
    }
    return new String(chars).intern();
  }

}
