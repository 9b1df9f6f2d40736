package com.elrorio.util.keystore;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

import java.security.cert.Certificate;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class CertificateMap {

  //~ Instance fields --------------------------------------------------------------------------------------------------

  private Map<String, CertificateRecord> entries;

  //~ Constructors -----------------------------------------------------------------------------------------------------

  public CertificateMap(Map<String, CertificateRecord> entries) {
    Assert.notNull(entries);
    this.entries = entries;
  }

  public CertificateMap(CertificateMap map) {
    this(new LinkedHashMap(map.entries));
  }

  public CertificateMap() {
    this(new LinkedHashMap());
  }

  //~ Methods ----------------------------------------------------------------------------------------------------------

  public Map<String, CertificateRecord> getEntries() {
    return entries;
  }

  public void setEntries(Map<String, CertificateRecord> entries) {
    Assert.notNull(entries);
    this.entries = entries;
  }

  public synchronized String[] getAliases() {
    Collection collection = entries.keySet();
    return (String[]) collection.toArray(new String[collection.size()]);
  }

  public synchronized boolean contains(String alias) {
    return entries.containsKey(alias);
  }

  public synchronized CertificateRecord get(String alias) {
    Assert.isTrue(contains(alias), strings[1]);
    return entries.get(alias);
  }

  public synchronized void set(String alias, CertificateRecord certRecord) {
    Assert.notNull(alias);
    Assert.notNull(certRecord);
    entries.put(alias, certRecord);
  }

  public synchronized void remove(String alias) {
    entries.remove(alias);
  }

  public synchronized void clear() {
    entries.clear();
  }

  public Certificate[] getCertificates() {
    boolean a = KeyPairRecord.singlePass;
    String[] aliases = getAliases();
    Certificate[] array = new Certificate[aliases.length];
    for (int i = 0; i < array.length; i++) {
      CertificateRecord certificateRecord = get(aliases[i]);
      array[i] = certificateRecord.getCertificate();
      if(a) break;
    }
    return array;
  }

  @Override
  public String toString() {
    return strings[0]+ ArrayTools.toString(getAliases())+'}';
  }

  private static final String[] strings = { decodeChars(stringToChars("")), decodeChars(stringToChars("")) };

  private static char[] stringToChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 83;
    }
    return chars;
  }

  private static String decodeChars(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
      switch (i % 5) {
        case 4:
          chars[i] ^= 83;
          break;
        case 3:
          chars[i] ^= 110;
          break;
        case 2:
          chars[i] ^= 113;
          break;
        case 1:
          chars[i] ^= 5;
          break;
        case 0:
          chars[i] ^= 60;
          break;
      }
    }
    return new String(chars).intern();
  }
}
