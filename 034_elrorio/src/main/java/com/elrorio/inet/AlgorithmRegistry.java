package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.Mac;

public class AlgorithmRegistry {

  private String name;

  private static final String KEYLESS_TYPE;

  private static final char SEPARATOR = '/';

  private Map kexClasses;

  private String defaultKex;

  private Map macs;

  private String defaultMac;

  private Map ciphers;

  private String defaultCipher;

  private Map hostKeyClasses;

  private String defaultHostKey;

  private Map compressionClasses;

  private String defaultCompression;

  private Set languages;

  private String defaultLanguage;

  private Map aliases;

  public AlgorithmRegistry(String name) {
    this.name = name;
    kexClasses = Collections.synchronizedMap(new HashMap());
    macs = Collections.synchronizedMap(new HashMap());
    ciphers = Collections.synchronizedMap(new HashMap());
    hostKeyClasses = Collections.synchronizedMap(new HashMap());
    compressionClasses = Collections.synchronizedMap(new HashMap());
    languages = Collections.synchronizedSet(new HashSet());
    aliases = Collections.synchronizedMap(new HashMap());
    addHostKeyClass(STRINGS[16], DhKeyExchange2.class);
    addKexClass(STRINGS[19], DhKeyExchange.class);
    addKexClass(STRINGS[20], ZlibCodec.class);
    addCipherAlgorithm(STRINGS[21], STRINGS[10], 16);
    addCipherAlgorithm(STRINGS[17], STRINGS[13], 24);
    addCipherAlgorithm(STRINGS[19], KEYLESS_TYPE, 0);
    addMacAlgorithm(STRINGS[12], STRINGS[14], 16);
    addMacAlgorithm(STRINGS[9], STRINGS[18], 20);
    addMacAlgorithm(STRINGS[19], KEYLESS_TYPE, 0);
    addCompressionClass(STRINGS[15], RsaSigningCodec.class);
    addCompressionClass(STRINGS[11], NoneCompression.class);
    addAlias(STRINGS[8], STRINGS[15]);
    addAlias(STRINGS[22], STRINGS[11]);
  }

  public AlgorithmRegistry() {
    this(null);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void addKexClass(String kexName, Class clazz) {
    Assert.notNull(kexName);
    Assert.notNull(clazz);
    kexClasses.put(kexName, clazz);
    if (defaultKex == null) {
      setDefaultKex(kexName);
    }
  }

  public void removeKexClass(String kexName) {
    Assert.notNull(kexName);
    kexClasses.remove(kexName);
  }

  public boolean hasKexClass(String kexName) {
    Assert.notNull(kexName);
    return kexClasses.containsKey(kexName);
  }

  public CipherAlgorithm createKexAlgorithm(String kexName, int keyType) throws WrappedIOException {
    Assert.isTrue(hasKexClass(kexName), STRINGS[4] + kexName);
    Class clazz = (Class) kexClasses.get(kexName);
    try {
      CipherAlgorithm keyex = (CipherAlgorithm) clazz.newInstance();
      keyex.setMode(keyType);
      return keyex;
    }
    catch (Exception e) {
      throw new WrappedIOException(e);
    }
  }

  public String getDefaultKex() {
    return defaultKex;
  }

  public void setDefaultKex(String kexName) {
    Assert.isTrue(hasKexClass(kexName), STRINGS[4] + kexName);
    defaultKex = kexName;
  }

  public AlgorithmSet getKexNames() {
    Set kexJo = kexClasses.keySet();
    String[] kex = (String[]) kexJo.toArray(new String[kexJo.size()]);
    moveToFront(defaultKex, (String[]) kex);
    return new AlgorithmSet((String[]) kex);
  }

  public void addAlias(String name, String kexName) {
    Assert.notNull(name);
    Assert.notNull(kexName);
    aliases.put(name, kexName);
  }

  public void addMacAlgorithm(String name, String type, int keyLength) {
    Assert.notNull(name);
    Assert.notNull(type);
    Assert.greaterOrEqual(keyLength, 0L, STRINGS[6] + keyLength);
    macs.put(name, new MacEntry(this, type, keyLength));
    if (defaultMac == null) {
      setDefaultMac(name);
    }
  }

  public void removeMacAlgorithm(String name) {
    Assert.notNull(name);
    macs.remove(name);
  }

  public boolean hasMacAlgorithm(String name) {
    Assert.notNull(name);
    return macs.containsKey(name);
  }

  public Mac createMac(String name, byte[] key) throws WrappedIOException {
    Assert.isTrue(hasMacAlgorithm(name), STRINGS[0] + name);
    return ((MacEntry) macs.get(name)).createMac(key);
  }

  public int getMacKeyLength(String name) {
    Assert.isTrue(hasMacAlgorithm(name), STRINGS[0] + name);
    return ((MacEntry) macs.get(name)).keyLength;
  }

  public String getDefaultMac() {
    return defaultMac;
  }

  public void setDefaultMac(String mac) {
    Assert.isTrue(hasMacAlgorithm(mac), STRINGS[0] + mac);
    defaultMac = mac;
  }

  public AlgorithmSet getMacNames() {
    Set macsJo = macs.keySet();
    String[] macs = (String[]) macsJo.toArray(new String[macsJo.size()]);
    moveToFront(defaultMac, (String[]) macs);
    return new AlgorithmSet((String[]) macs);
  }

  public void addCipherAlgorithm(String name, String type, int keySize) {
    Assert.notNull(name);
    Assert.notNull(type);
    Assert.greaterOrEqual(keySize, 0L, STRINGS[6] + keySize);
    ciphers.put(name, new CipherEntry(this, type, keySize));
    if (defaultCipher == null) {
      setDefaultCipher(name);
    }
  }

  public void removeCipherAlgorithm(String name) {
    Assert.notNull(name);
    ciphers.remove(name);
    if (name.equals(defaultCipher)) {
      resetDefaultCipher();
    }
  }

  public boolean hasCipherAlgorithm(String name) {
    Assert.notNull(name);
    return ciphers.containsKey(name);
  }

  public Cipher createCipher(String name, byte[] key, byte[] initialVector, int mode) throws WrappedIOException {
    Assert.isTrue(hasCipherAlgorithm(name), STRINGS[1] + name);
    return ((CipherEntry) ciphers.get(name)).createCipher(key, initialVector, mode);
  }

  public int getCipherKeySize(String name) {
    Assert.isTrue(hasCipherAlgorithm(name), STRINGS[1] + name);
    return ((CipherEntry) ciphers.get(name)).keySize;
  }

  public int getCipherBlockSize(String name) {
    Assert.isTrue(hasCipherAlgorithm(name), STRINGS[1] + name);
    return ((CipherEntry) ciphers.get(name)).blockSize;
  }

  public String getDefaultCipher() {
    return defaultCipher;
  }

  public void setDefaultCipher(String cipher) {
    Assert.isTrue(hasCipherAlgorithm(cipher), STRINGS[1] + cipher);
    defaultCipher = cipher;
  }

  public AlgorithmSet getCipherNames() {
    Set ciphersJo = ciphers.keySet();
    String[] ciphers = (String[]) ciphersJo.toArray(new String[ciphersJo.size()]);
    moveToFront(defaultCipher, (String[]) ciphers);
    return new AlgorithmSet((String[]) ciphers);
  }

  public void addHostKeyClass(String type, Class hostKeyClass) {
    Assert.notNull(type);
    Assert.notNull(hostKeyClass);
    hostKeyClasses.put(type, hostKeyClass);
    if (defaultHostKey == null) {
      setDefaultHostKey(type);
    }
  }

  public void removeHostKeyClass(String type) {
    Assert.notNull(type);
    hostKeyClasses.remove(type);
  }

  public boolean hasHostKeyClass(String type) {
    Assert.notNull(type);
    return hostKeyClasses.containsKey(type);
  }

  public HostKey createHostKey(String type, BaseSession session) throws WrappedIOException {
    Assert.isTrue(hasHostKeyClass(type), STRINGS[7] + type);
    Class clazz = (Class) hostKeyClasses.get(type);
    Class[] parameterTypes = { BaseSession.class };
    try {
      Constructor constructor = clazz.getConstructor(parameterTypes);
      return (HostKey) constructor.newInstance(session);
    }
    catch (Exception e) {
      throw new WrappedIOException(e);
    }
  }

  public String getDefaultHostKey() {
    return defaultHostKey;
  }

  public void setDefaultHostKey(String name) {
    Assert.isTrue(hasHostKeyClass(name), STRINGS[7] + name);
    defaultHostKey = name;
  }

  public AlgorithmSet getHostKeyNames() {
    Set hostKeysJo = hostKeyClasses.keySet();
    String[] hostKeys = (String[]) hostKeysJo.toArray(new String[hostKeysJo.size()]);
    moveToFront(defaultHostKey, (String[]) hostKeys);
    return new AlgorithmSet((String[]) hostKeys);
  }

  public void addCompressionClass(String name, Class clazz) {
    Assert.notNull(name);
    Assert.notNull(clazz);
    compressionClasses.put(name, clazz);
    if (defaultCompression == null) {
      defaultCompression = name;
    }
  }

  public void removeCompressionClass(String name) {
    Assert.notNull(name);
    compressionClasses.remove(name);
  }

  public boolean hasCompressionClass(String name) {
    Assert.notNull(name);
    return compressionClasses.containsKey(name);
  }

  public Algorithm createCompression(String name) throws WrappedIOException {
    Assert.isTrue(hasCompressionClass(name), STRINGS[3] + name);
    Class clazz = (Class) compressionClasses.get(name);
    try {
      return (Algorithm) clazz.newInstance();
    }
    catch (Exception e) {
      throw new WrappedIOException(e);
    }
  }

  public void setDefaultCompression(String name) {
    Assert.isTrue(hasCompressionClass(name), STRINGS[3] + name);
    defaultCompression = name;
  }

  public String getDefaultCompression() {
    return defaultCompression;
  }

  public AlgorithmSet getCompressionNames() {
    Set compressionsJo = compressionClasses.keySet();
    String[] compressions = (String[]) compressionsJo.toArray(new String[compressionsJo.size()]);
    moveToFront(defaultCompression, (String[]) compressions);
    return new AlgorithmSet((String[]) compressions);
  }

  public void addLanguage(String tag) {
    Assert.notNull(tag);
    languages.add(tag);
    if (defaultLanguage == null) {
      setDefaultLanguage(tag);
    }
  }

  public void removeLanguage(String tag) {
    Assert.notNull(tag);
    languages.remove(tag);
  }

  public boolean hasLanguage(String tag) {
    Assert.notNull(tag);
    return languages.contains(tag);
  }

  public String getDefaultLanguage() {
    return defaultLanguage;
  }

  public void setDefaultLanguage(String tag) {
    Assert.isTrue(hasLanguage(tag), STRINGS[5] + tag);
    defaultLanguage = tag;
  }

  public AlgorithmSet getLanguageNames() {
    String[] languages = (String[]) this.languages.toArray(new String[this.languages.size()]);
    moveToFront(defaultLanguage, (String[]) languages);
    return new AlgorithmSet((String[]) languages);
  }

  public void removeAlias(String alias) {
    Assert.notNull(alias);
    aliases.remove(alias);
  }

  public boolean hasAlias(String alias) {
    Assert.notNull(alias);
    String className = (String) aliases.get(alias);
    return className != null && hasCompressionClass(className);
  }

  public Algorithm createCompressionByAlias(String alias) throws WrappedIOException {
    Assert.isTrue(hasAlias(alias), STRINGS[2] + alias);
    return createCompression((String) aliases.get(alias));
  }

  protected KexInitPacket createKexInit() {
    KexInitPacket packet = new KexInitPacket();
    packet.setKexAlgorithms(getHostKeyNames());
    packet.setServerHostKeyAlgorithms(getCompressionNames());
    packet.setClientServerEncryptionAlgorithms(getCipherNames());
    packet.setServerClientEncryptionAlgorithms(getCipherNames());
    packet.setClientServerMacAlgorithms(getMacNames());
    packet.setServerClientMacAlgorithms(getMacNames());
    packet.setClientServerCompressionAlgorithms(getKexNames());
    packet.setServerClientCompressionAlgorithms(getKexNames());
    packet.setClientServerLnguages(getLanguageNames());
    packet.setServerClientLanguages(getLanguageNames());
    return packet;
  }

  private void resetDefaultCipher() {
    Set ciphersJo = ciphers.keySet();
    String[] ciphers = (String[]) ciphersJo.toArray(new String[ciphersJo.size()]);
    if (ciphers.length == 0) {
      defaultCipher = null;
    }
    else {
      defaultCipher = ciphers[0];
    }
  }

  private void moveToFront(String targetName, String[] names) {
    if (names.length == 0 || targetName == null) {
      return;
    }
    String temp = names[0];
    names[0] = targetName;
    for (int i = 1; i < names.length; i++) {
      if (targetName.equals(names[i])) {
        names[i] = temp;
        break;
      }
    }
  }

  static String nameOf(AlgorithmRegistry registry) {
    return registry.name;
  }

  static {
    String[] decodedStrings = new String[23];
    KEYLESS_TYPE = decode(prepare(""));
    decodedStrings[0] = decode(prepare(""));
    decodedStrings[1] = decode(prepare(""));
    decodedStrings[2] = decode(prepare(""));
    decodedStrings[3] = decode(prepare(""));
    decodedStrings[4] = decode(prepare(""));
    decodedStrings[5] = decode(prepare(""));
    decodedStrings[6] = decode(prepare(""));
    decodedStrings[7] = decode(prepare(""));
    decodedStrings[8] = decode(prepare(""));
    decodedStrings[9] = decode(prepare(""));
    decodedStrings[10] = decode(prepare(""));
    decodedStrings[11] = decode(prepare(""));
    decodedStrings[12] = decode(prepare(""));
    decodedStrings[13] = decode(prepare(""));
    decodedStrings[14] = decode(prepare(""));
    decodedStrings[15] = decode(prepare(""));
    decodedStrings[16] = decode(prepare(""));
    decodedStrings[17] = decode(prepare(""));
    decodedStrings[18] = decode(prepare(""));
    decodedStrings[19] = decode(prepare(""));
    decodedStrings[20] = decode(prepare(""));
    decodedStrings[21] = decode(prepare(""));
    decodedStrings[22] = decode(prepare(""));
    STRINGS = decodedStrings;
  }

  private static final String[] STRINGS;

  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x64;
    }
    return chars;
  }

  // Decodes the XOR-masked string constants.
  private static String decode(char[] chars) {
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      char c = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 24;
          break;
        case 1:
          key = 36;
          break;
        case 2:
          key = 85;
          break;
        case 3:
          key = 44;
          break;
        default:
          key = 100;
          break;
      }
      chars[i] = (char) (c ^ key);
    }
    return new String(chars).intern();
  }
}
