package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.compression.Compression;
import com.elrorio.inet.ssh.transport.kex.KeyExchange;
import com.elrorio.inet.ssh.transport.keyformat.KeyFormat;
import com.elrorio.inet.ssh.transport.mac.NullMac;
import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.util.Assert;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NullCipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AlgorithmFactory {

  private String provider;

  private Map compressions;
  private String prefferedCompression;
  private Map macs;
  private String prefferedMac;
  private Map ciphers;
  private String prefferedCipher;
  private Map kexes;
  private String prefferedKex;
  private Map formats;
  private String prefferedFormat;
  private Set languages;
  private String prefferedLanguage;
  private Map sshFormats;

  private static final String NULL = "Null";
  private static final char SEPARATOR = '/';

  /***
   * @param provider specifies the Java cryptographic provider.
   */
  public AlgorithmFactory(String provider) {
    this.provider = provider;

    compressions = Collections.synchronizedMap(new HashMap());
    macs = Collections.synchronizedMap(new HashMap());
    ciphers = Collections.synchronizedMap(new HashMap());
    kexes = Collections.synchronizedMap(new HashMap());
    formats = Collections.synchronizedMap(new HashMap());
    languages = Collections.synchronizedSet(new HashSet());
    sshFormats = Collections.synchronizedMap(new HashMap());

    addKeyExchange("diffie-hellman-group1-sha1", dhKeyExchangeClass == null ?
        (dhKeyExchangeClass = classForName("com.elrorio.inet.ssh.transport.kex.DHKeyExchange")) : dhKeyExchangeClass);
    addCompression("none", nullCompressionClass == null ? 
        (nullCompressionClass = classForName("com.elrorio.inet.ssh.transport.compression.NullCompression")) : nullCompressionClass);
    addCompression("zlib", zlibCompressionClass == null ?
        (zlibCompressionClass = classForName("com.elrorio.inet.ssh.transport.compression.zlib.ZlibCompression")) : zlibCompressionClass);
    addCipher("blowfish-cbc", "Blowfish/CBC/NoPadding", 16);
    addCipher("3des-cbc", "DESede/CBC/NoPadding", 24);
    addCipher("none", NULL, 0);
    addMac("hmac-md5", "HmacMD5", 16);
    addMac("hmac-sha1", "HmacSha1", 20);
    addMac("none", NULL, 0);
    addKeyFormat("ssh-rsa",
        rsaKeyFormatClass == null ? (rsaKeyFormatClass = classForName("com.elrorio.inet.ssh.transport.keyformat.RSAKeyFormat")) : rsaKeyFormatClass);
    addKeyFormat("ssh-dss",
        dssKeyFormatClass == null ? (dssKeyFormatClass = classForName("com.elrorio.inet.ssh.transport.keyformat.DSSKeyFormat")) : dssKeyFormatClass);
    addSshKeyFormat("RSA", "ssh-rsa");
    addSshKeyFormat("DSA", "ssh-dss");
  }

  /***
   * <p>This constructor uses the default Java cryptographic provider.</p>
   */
  public AlgorithmFactory() {
    this(null);
  }

  /** Returns the Java cryptographic provider. */
  public String getProvider() {
    return provider;
  }

  /**
   * Sets the Java cryptographic provider. Can be null, in which case the
   * default Java cryptographic provider is used.
   */
  public void setProvider(String provider) {
    this.provider = provider;
  }

  // Compression

  /**
   * <p>This method registers a new compression method.</p>
   * @param name The SSH name of the compression. Cannot be null.
   * @param compressionClass The class that implements Compression.
   * The class should have a public no-arg constructor. Cannot be null.
   */
  public void addCompression(String name, Class compressionClass) {
    Assert.notNull(name);
    Assert.notNull(compressionClass);

    compressions.put(name, compressionClass);
    if (prefferedCompression == null)
      setPrefferedCompression(name);
  }

  /**
   * Removes the compression method with the given SSH name, if present.
   * @param name The SSH name of the compression method. Cannot be null.
   */
  public void removeCompression(String name) {
    Assert.notNull(name);

    compressions.remove(name);
    if (name.equals(prefferedCompression))
      prefferedCompression = firstName(compressions);
  }

  /**
   * Tests whether the compression method with the given SSH name is present.
   * @param name The SSH name of the compression method. Cannot be null.
   * @return true if a compression method with the given SSH name is present.
   */
  public boolean containsCompression(String name) {
    Assert.notNull(name);

    return compressions.containsKey(name);
  }

  /**
   * Returns a new Compression instance by SSH name and level.
   * @param name The SSH name of the compression method, for example, "zlib".
   * Cannot be null.
   * @param level The compression level.
   * @return A new Compression instance by SSH name and level.
   * @throws TransportException If an exception occurs while creating or initializing
   * the compression.
   */
  public Compression getCompression(String name, int level) throws TransportException {
    Assert.isTrue(containsCompression(name), "bad compression name: " + name);

    Class c = (Class)compressions.get(name);
    try {
      Compression compression = (Compression)c.newInstance();
      compression.init(level);
      return compression;

    } catch (Exception e) {
      throw new TransportException(e);
    }
  }

  /** Returns the name of the preffered compression. */
  public String getPrefferedCompression() {
    return prefferedCompression;
  }

  /**
   * Sets a new preffered compression, represented by the SSH name of that
   * compression.
   * @param prefferedCompression The SSH name of the preffered compression method.
   * Cannot be null.
   */
  public void setPrefferedCompression(String prefferedCompression) {
    Assert.isTrue(containsCompression(prefferedCompression),
        "bad compression name: " + prefferedCompression);

    this.prefferedCompression = prefferedCompression;
  }

  /**
   * Returns a name-list containing the SSH names of all enabled compression methods.
   * The first name in the list is the name of the preffered compression method.
   */
  public SshNameList getAllCompressions() {
    Set keys = compressions.keySet();
    String[] names = (String[])keys.toArray(new String[keys.size()]);
    setPrefferedFirst(prefferedCompression, names);

    return new SshNameList(names);
  }

  // Mac

  /**
   * Registers a new MAC algorithm.
   * @param name The SSH name of the MAC algorithm. Cannot be null.
   * @param javaAlgorithm Name of the Java algorithm. Cannot be null.
   * For example, specifying "HmacSha1" enables the `"hmac-sha1"` MAC algorithm.
   * @param keyLength The key length of the Java algorithm.
   * For example, the key length of the "HmacSha1" algorithm is 20.
   */
  public void addMac(String name, String javaAlgorithm, int keyLength) {
    Assert.notNull(name);
    Assert.notNull(javaAlgorithm);
    Assert.greaterOrEqual(keyLength, 0L, "bad key length: " + keyLength);

    macs.put(name, new MacEntry(javaAlgorithm, keyLength));
    if (prefferedMac == null)
      setPrefferedMac(name);
  }

  /**
   * Removes the MAC algorithm with the specified SSH name, if present.
   * @param name The SSH name of the MAC algorithm. Cannot be null.
   */
  public void removeMac(String name) {
    Assert.notNull(name);

    macs.remove(name);
    if (name.equals(prefferedMac))
      prefferedMac = firstName(macs);
  }

  /**
   * Tests whether the MAC algorithm with the specified SSH name is present.
   * @param name The SSH name of the MAC algorithm.
   * @return true if the MAC algorithm with the specified SSH name is present.
   */
  public boolean containsMac(String name) {
    Assert.notNull(name);

    return macs.containsKey(name);
  }

  /**
   * Returns a new Mac instance initialized with the given secret key.
   * @param name The SSH name of the MAC algorithm.
   * @param key The secret key used for initialization. Cannot be null.
   * @throws TransportException If no `Mac` implementation is found matching the
   * specified mac name, or if an exception occurs while creating or initializing it.
   */
  public Mac getMac(String name, byte[] key) throws TransportException {
    Assert.isTrue(containsMac(name), "bad MAC: " + name);

    return ((MacEntry)macs.get(name)).createMac(key);
  }

  /**
   * Returns the key length of the given MAC algorithm.
   * @param name The SSH name of the MAC algorithm. Cannot be null.
   * The MAC algorithm must be registered.
   */
  public int getMacKeyLength(String name) {
    Assert.isTrue(containsMac(name), "bad MAC: " + name);

    return ((MacEntry)macs.get(name)).keyLength;
  }

  /**
   * Returns the SSH name of the preffered MAC algorithm.
   */
  public String getPrefferedMac() {
    return prefferedMac;
  }

  /**
   * Sets a new preffered MAC algorithm, by SSH name.
   * @param prefferedMac The SSH name of the preffered MAC algorithm.
   */
  public void setPrefferedMac(String prefferedMac) {
    Assert.isTrue(containsMac(prefferedMac), "bad MAC: " + prefferedMac);

    this.prefferedMac = prefferedMac;
  }

  /**
   * Returns a name-list containing the SSH names of all enabled MAC algorithms.
   * The first name in the list is the preffered MAC algorithm's SSH name.
   */
  public SshNameList getAllMacs() {
    Set keys = macs.keySet();
    String[] names = (String[])keys.toArray(new String[keys.size()]);
    setPrefferedFirst(prefferedMac, names);

    return new SshNameList(names);
  }

  // Cipher

  /**
   * Registers a new cipher algorithm.
   * Specify the `"none"` cipher by passing "Null" as 2nd argument:
   * `factory.addCipher("none", "Null", 0)`.
   * @param name The SSH name of the cipher algorithm. Cannot be null.
   * @param javaAlgorithm The Java name of the cipher algorithm,
   * for example, "Blowfish/CBC/NoPadding". Cannot be null.
   * @param keyLength The key length of the cipher algorithm.
   * For example, the key length of the "DES/CBC/NoPadding" cipher is 8.
   */
  public void addCipher(String name, String javaAlgorithm, int keyLength) {
    Assert.notNull(name);
    Assert.notNull(javaAlgorithm);
    Assert.greaterOrEqual(keyLength, 0L, "bad key length: " + keyLength);

    ciphers.put(name, new CipherEntry(javaAlgorithm, keyLength));
    if (prefferedCipher == null)
      setPrefferedCipher(name);
  }

  /**
   * Removes the cipher with the specified SSH name, if present.
   * @param name The SSH name of the cipher algorithm. Cannot be null.
   */
  public void removeCipher(String name) {
    Assert.notNull(name);

    ciphers.remove(name);
    if (name.equals(prefferedCipher))
      setNextPrefferedCipher();
  }

  /**
   * Tests whether the cipher with specified SSH name is present.
   * @param name The SSH name of the cipher algorithm. Cannot be null.
   * @return true If the algorithm with the specified SSH name is registered,
   * false otherwise.
   */
  public boolean containsCipher(String name) {
    Assert.notNull(name);

    return ciphers.containsKey(name);
  }

  /**
   * Returns a new Cipher instance initialized with the given secret key,
   * initialization vector and specified mode.
   * @param name The SSH name of the cipher algorithm. Cannot be null.
   * The cipher algorithm must be registered.
   * @param key The secret key. Cannot be null.
   * @param iv The initialization vector. Cannot be null.
   * @param mode Either Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE.
   * @throws TransportException If no `Cipher` implementation is found matching the
   * given cipher name, or if an exception occurs while creating or initializing it.
   */
  public Cipher getCipher(String name, byte[] key, byte[] iv, int mode) throws TransportException {
    Assert.isTrue(containsCipher(name), "bad cipher: " + name);

    CipherEntry cipherEntry = (CipherEntry)ciphers.get(name);
    return cipherEntry.createCipher(key, iv, mode);
  }

  /**
   * Returns the key length of the given cipher algorithm.
   * @param name The SSH name of the cipher algorithm. Cannot be null.
   * The cipher algorithm must be registered.
   */
  public int getCipherKeyLength(String name) {
    Assert.isTrue(containsCipher(name), "bad cipher: " + name);

    return ((CipherEntry)ciphers.get(name)).keyLength;
  }

  /**
   * Returns the block length of the given cipher algorithm.
   * @param name The SSH name of the cipher algorithm. Cannot be null.
   * The cipher algorithm must be registered.
   */
  public int getCipherBlockLength(String name) {
    Assert.isTrue(containsCipher(name), "bad cipher: " + name);

    return ((CipherEntry)ciphers.get(name)).blockLength;
  }

  /**
   * Returns the SSH name of the preffered algorithm.
   */
  public String getPrefferedCipher() {
    return this.prefferedCipher;
  }

  /**
   * Sets a new preferred cipher algorithm, specified by SSH name.
   * @param prefferedCipher The SSH name of the preferred cipher algorithm.
   * Cannot be null. The cipher algorithm must be registered.
   */
  public void setPrefferedCipher(String prefferedCipher) {
    Assert.isTrue(containsCipher(prefferedCipher), "bad cipher: " + prefferedCipher);

    this.prefferedCipher = prefferedCipher;
  }

  /**
   * Returns a name list containing the SSH names of all enabled cipher algorithms.
   * The first name in the list is the preferred cipher algorithm's SSH name.
   */
  public SshNameList getAllCiphers() {
    Set keys = ciphers.keySet();
    String[] names = (String[])keys.toArray(new String[keys.size()]);
    setPrefferedFirst(prefferedCipher, names);

    return new SshNameList(names);
  }

  // Kex

  /**
   * Registers a new key exchange algorithm. The key exchange class must
   * implement the KeyExchange interface.
   * @param name The SSH name of the key exchange algorithm. Cannot be null.
   * @param kexClass The class that implements KeyExchange. The class must have
   * a public constructor taking the Transport as its only argument.
   */
  public void addKeyExchange(String name, Class kexClass) {
    Assert.notNull(name);
    Assert.notNull(kexClass);

    kexes.put(name, kexClass);
    if (prefferedKex == null)
      setPrefferedKeyExchange(name);
  }

  /**
   * Removes the key exchange algorithm with the given SSH name, if present.
   * @param name The SSH name of the key exchange algorithm. Cannot be null.
   */
  public void removeKeyExchange(String name) {
    Assert.notNull(name);

    kexes.remove(name);
  }

  /**
   * Tests whether the key exchange algorithm with the given SSH name is present.
   * @param name The SSH name of the key exchange algorithm. Cannot be null.
   * @return true if the key exchange algorithm with the given SSH name is present.
   */
  public boolean containsKeyExchange(String name) {
    Assert.notNull(name);

    return kexes.containsKey(name);
  }

  /**
   * Returns a new KeyExchange instance by SSH name and transport.
   * @param name The SSH name of the key exchange algorithm. Cannot be null.
   * @param transport The associated Transport.
   * @return The created KeyExchange instance.
   * @throws TransportException If an exception occurs while creating the
   * key exchange instance.
   */
  public KeyExchange getKeyExchange(String name, Transport transport) throws TransportException {
    Assert.isTrue(containsKeyExchange(name), "bad key exchange name: " + name);

    Class c = (Class)kexes.get(name);
    Class[] cs = { (transportClass == null ?
        transportClass = classForName("com.elrorio.inet.ssh.transport.Transport") : transportClass) };
    try {
      Constructor constructor = c.getConstructor(cs);
      return (KeyExchange)constructor.newInstance(transport);

    } catch (Exception e) {
      throw new TransportException(e);
    }
  }

  /**
   * Returns the SSH name of the preffered key exchange algorithm.
   */
  public String getPrefferedKeyExchange() {
    return this.prefferedKex;
  }

  /**
   * Sets a new preffered key exchange algorithm, specified by SSH name.
   * @param prefferedKex The SSH name of the preferred key exchange algorithm.
   */
  public void setPrefferedKeyExchange(String prefferedKex) {
    Assert.isTrue(containsKeyExchange(prefferedKex), "bad key exchange name: " + prefferedKex);

    this.prefferedKex = prefferedKex;
  }

  /**
   * Returns a name list containing the SSH names of all enabled key exchange algorithms.
   * The first name in the list is the preferred key exchange algorithm's SSH name.
   */
  public SshNameList getAllKeyExchanges() {
    Set keys = kexes.keySet();
    String[] names = (String[])keys.toArray(new String[keys.size()]);
    setPrefferedFirst(prefferedKex, names);

    return new SshNameList(names);
  }

  // Formats

  /**
   * Registers a new host key format.
   * @param format The SSH name of the key format, for example, "ssh-rsa".
   * @param formatClass The class that implements the host key format.
   */
  public void addKeyFormat(String format, Class formatClass) {
    Assert.notNull(format);
    Assert.notNull(formatClass);

    formats.put(format, formatClass);
    if (prefferedFormat == null)
      prefferedFormat = format;
  }

  /**
   * Removes the host key format with the given SSH name, if present.
   * @param name The SSH name of the host key format. Cannot be null.
   */
  public void removeKeyFormat(String name) {
    Assert.notNull(name);

    formats.remove(name);
  }

  /**
   * Tests whether the host key format with the given SSH name is present.
   * @param name The SSH name of the host key format that is checked for. Cannot be null.
   * @return true if the host key format with the given SSH name is present.
   */
  public boolean containsKeyFormat(String name) {
    Assert.notNull(name);

    return formats.containsKey(name);
  }

  /**
   * Returns a new KeyFormat instance by SSH name.
   * @param name The SSH name of the host key format. Cannot be null.
   * @throws TransportException If an exception occurs while creating the
   * host key format instance.
   */
  public KeyFormat getKeyFormat(String name) throws TransportException {
    Assert.isTrue(containsKeyFormat(name), "bad format name: " + name);

    Class c = (Class)formats.get(name);
    try {
      return (KeyFormat)c.newInstance();

    } catch (Exception e) {
      throw new TransportException(e);
    }
  }

  /**
   * Sets a new preffered host key format, specified by SSH name.
   * @param prefferedFormat The SSH name of the preffered host key format.
   */
  public void setPrefferedKeyFormat(String prefferedFormat) {
    Assert.isTrue(containsKeyFormat(prefferedFormat), "bad format name: " + prefferedFormat);

    this.prefferedFormat = prefferedFormat;
  }

  /**
   * Returns the SSH name of the preffered host key format.
   */
  public String getPrefferedFormat() {
    return this.prefferedFormat;
  }

  /**
   * Returns a name list containing the SSH names of all enabled host key formats.
   * The first name in the list is the preferred host key format's SSH name.
   */
  public SshNameList getAllKeyFormats() {
    Set keys = formats.keySet();
    String[] names = (String[])keys.toArray(new String[keys.size()]);
    setPrefferedFirst(prefferedFormat, names);

    return new SshNameList(names);
  }

  // Languages

  /**
   * Registers a new natural language.
   * @param language The tag of the language. Cannot be null.
   */
  public void addLanguage(String language) {
    Assert.notNull(language);

    languages.add(language);
    if (prefferedLanguage == null)
      setPrefferedLanguage(language);
  }

  /**
   * Removes the specified natural language, by tag, if present.
   * @param language The tag of the natural language. Cannot be null.
   */
  public void removeLanguage(String language) {
    Assert.notNull(language);

    languages.remove(language);
  }

  /**
   * Tests whether the natural language with the given tag is present.
   * @param language The tag of the natural language. Cannot be null.
   */
  public boolean containsLanguage(String language) {
    Assert.notNull(language);

    return languages.contains(language);
  }

  /**
   * Returns the tag of the preffered language.
   */
  public String getPrefferedLanguage() {
    return this.prefferedLanguage;
  }

  /**
   * Sets a new preffered natural language, specified by its tag.
   * @param prefferedLanguage The tag of the preffered natural language.
   * Cannot be null, and must be present in the natural languages.
   */
  public void setPrefferedLanguage(String prefferedLanguage) {
    Assert.isTrue(containsLanguage(prefferedLanguage), "bad language: " + prefferedLanguage);

    this.prefferedLanguage = prefferedLanguage;
  }

  /**
   * Returns a name list containing the tags of all enabled natural languages.
   * The first name in the list is the preferred natural language's tag.
   */
  public SshNameList getAllLanguages() {
    String[] names = (String[])languages.toArray(new String[languages.size()]);
    setPrefferedFirst(prefferedLanguage, names);

    return new SshNameList(names);
  }

  // Conversions between key formats

  /**
   * Registers a binding between a Java key algorithm name and the SSH name
   * of the corresponding key format as set using addKeyFormat().
   * For example, a binding can be <code>addSshKeyFormat("RSA", "ssh-rsa");</code>.
   * @param javaAlgorithm The Java name of the key algorithm, for example, "RSA".
   * Cannot be null.
   * @param formatName The SSH name of the corresponding key format. Cannot be null.
   */
  public void addSshKeyFormat(String javaAlgorithm, String formatName) {
    Assert.notNull(javaAlgorithm);
    Assert.notNull(formatName);

    sshFormats.put(javaAlgorithm, formatName);
  }

  /**
   * Removes a binding, by Java key algorithm name, if present.
   * @param javaAlgorithm The Java name of the key algorithm, for example, "RSA".
   */
  public void removeSshKeyFormat(String javaAlgorithm) {
    Assert.notNull(javaAlgorithm);

    sshFormats.remove(javaAlgorithm);
  }

  /**
   * Tests whether a binding for the given Java key algorithm name is present.
   * Also returns false if there is a binding, but no key format is
   * registered under the bound SSH name.
   * @param javaAlgorithm the Java name of the key algorithm.
   * @return true if the binding is present and its key format is registered.
   */
  public boolean containsSshKeyFormat(String javaAlgorithm) {
    Assert.notNull(javaAlgorithm);

    String formatName = (String)sshFormats.get(javaAlgorithm);
    return (formatName != null && containsKeyFormat(formatName));
  }

  /**
   * Returns a new KeyFormat instance by the Java name of the associated
   * key algorithm. For example, {@code getSshKeyFormat("RSA")}
   * returns a new instance of the format registered as "ssh-rsa".
   * @param javaAlgorithm The Java name of the key algorithm, for example, "RSA".
   * Cannot be null.
   * @throws TransportException If an exception occurs while creating the
   * key format instance.
   */
  public KeyFormat getSshKeyFormat(String javaAlgorithm) throws TransportException {
    Assert.isTrue(containsSshKeyFormat(javaAlgorithm), "bad java algorithm: " + javaAlgorithm);

    return getKeyFormat((String)sshFormats.get(javaAlgorithm));
  }

  // misc

  /**
   * Creates an SshMsgKexInit message containing this factory's preferences.
   */
  protected SshMsgKexInit createInitMessage() {
    SshMsgKexInit initMessage = new SshMsgKexInit();
    initMessage.setKexAlgorithms(getAllKeyExchanges());
    initMessage.setServerHostKeyAlgorithms(getAllKeyFormats());
    initMessage.setClientServerEncryptionAlgorithms(getAllCiphers());
    initMessage.setServerClientEncryptionAlgorithms(getAllCiphers());
    initMessage.setClientServerMacAlgorithms(getAllMacs());
    initMessage.setServerClientMacAlgorithms(getAllMacs());
    initMessage.setClientServerCompressionAlgorithms(getAllCompressions());
    initMessage.setServerClientCompressionAlgorithms(getAllCompressions());
    initMessage.setClientServerLnguages(getAllLanguages());
    initMessage.setServerClientLanguages(getAllLanguages());

    return initMessage;
  }

  private void setNextPrefferedCipher() {
    Set keys = ciphers.keySet();
    String[] names = (String[])keys.toArray(new String[keys.size()]);
    if (names.length == 0)
      prefferedCipher = null;
    else
      prefferedCipher = names[0];
  }

  private static String firstName(Map map) {
    Set keys = map.keySet();
    String[] names = (String[])keys.toArray(new String[keys.size()]);
    return (names.length == 0 ? null : names[0]);
  }

  private void setPrefferedFirst(String preferred, String[] names) {
    if (names.length == 0 || preferred == null)
      return;

    String first = names[0];
    names[0] = preferred;
    int i = 1;
    for (; i < names.length; ++ i) {        // search the preffered

      if (preferred.equals(names[i])) {
        names[i] = first;
        break;
      }
    }
  }

  private static Class classForName(String className) {
    try {
      return Class.forName(className);

    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
  }

  private class CipherEntry {

    public String javaAlgorithm;
    public int keyLength;
    public int blockLength;

    public CipherEntry(String javaAlgorithm, int keyLength) {
      this.javaAlgorithm = javaAlgorithm;
      this.keyLength = keyLength;
      this.blockLength = getBlockLength();
    }

    public Cipher createCipher(byte[] key, byte[] iv, int mode) throws TransportException {
      if (javaAlgorithm.equals(NULL))
        return new NullCipher();

      try {
        Cipher cipher = (provider != null ?
            Cipher.getInstance(javaAlgorithm, provider) : Cipher.getInstance(javaAlgorithm));
        init(cipher, mode, key, iv);
        return cipher;

      } catch (Exception e) {
        throw new TransportException(e);
      }
    }

    private int getBlockLength() {
      if (javaAlgorithm.equals(NULL))
        return (new NullCipher()).getBlockSize();

      try {
        Cipher cipher = (provider != null ?
            Cipher.getInstance(javaAlgorithm, provider) : Cipher.getInstance(javaAlgorithm));
        return cipher.getBlockSize();

      } catch (Exception e) {
        throw new IllegalArgumentException("no such cipher algorithm: " + javaAlgorithm);
      }
    }

    private void init(Cipher cipher, int mode, byte[] key, byte[] iv) throws Exception {
      String algorithm = cipher.getAlgorithm();
      int index = algorithm.indexOf(SEPARATOR);
      if (index > 0)
        algorithm = algorithm.substring(0, index);

      SecretKeySpec secretKeySpec = new SecretKeySpec(key, algorithm);
      IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
      cipher.init(mode, secretKeySpec, ivParameterSpec);
    }
  }

  public class MacEntry {

    public String javaAlgorithm;
    public int keyLength;

    public MacEntry(String javaAlgorithm, int keyLength) {
      this.javaAlgorithm = javaAlgorithm;
      this.keyLength = keyLength;
    }

    public Mac createMac(byte[] key) throws TransportException {
      if (javaAlgorithm.equals(NULL))
        return new NullMac();

      try {
        Mac mac = (provider != null ?
            Mac.getInstance(javaAlgorithm, provider) : Mac.getInstance(javaAlgorithm));
        init(mac, key);
        return mac;

      } catch (Exception e) {
        throw new TransportException(e);
      }
    }

    private void init(Mac mac, byte[] key) throws Exception {
      SecretKeySpec secretKeySpec = new SecretKeySpec(key, mac.getAlgorithm());
      mac.init(secretKeySpec);
    }
  }

  // Classes resolved by name on first use
  static Class dhKeyExchangeClass;
  static Class nullCompressionClass;
  static Class zlibCompressionClass;
  static Class rsaKeyFormatClass;
  static Class dssKeyFormatClass;
  static Class transportClass;
}
