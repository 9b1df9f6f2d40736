package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.compression.Compression;
import com.elrorio.inet.ssh.transport.compression.NullCompression;
import com.elrorio.inet.ssh.transport.compression.zlib.ZlibCompression;
import com.elrorio.inet.ssh.transport.kex.DHKeyExchange;
import com.elrorio.inet.ssh.transport.kex.KeyExchange;
import com.elrorio.inet.ssh.transport.keyformat.DSSKeyFormat;
import com.elrorio.inet.ssh.transport.keyformat.KeyFormat;
import com.elrorio.inet.ssh.transport.keyformat.RSAKeyFormat;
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

/**
 * The SSH cryptographic algorithm factory class.
 * The factory is responsible for registration and creation of the
 * supported SSH algorithms: ciphers and MACs for data protection,
 * key exchanges, compression algorithms, host key formats and languages.
 * All algorithm instances are obtained through an optional JCE provider name.
 */
public class AlgorithmFactory {
    private static final String[] strings;

    static {
        String[] names = new String[24];
        nullAlgorithm = decode(decodeChars(""));
        names[0] = decode(decodeChars(""));
        names[1] = decode(decodeChars(""));
        names[2] = decode(decodeChars(""));
        names[3] = decode(decodeChars(""));
        names[4] = decode(decodeChars(""));
        names[5] = decode(decodeChars(""));
        names[6] = decode(decodeChars(""));
        names[7] = decode(decodeChars(""));
        names[8] = decode(decodeChars(""));
        names[9] = decode(decodeChars(""));
        names[10] = decode(decodeChars(""));
        names[11] = decode(decodeChars(""));
        names[12] = decode(decodeChars(""));
        names[13] = decode(decodeChars(""));
        names[14] = decode(decodeChars(""));
        names[15] = decode(decodeChars(""));
        names[16] = decode(decodeChars(""));
        names[17] = decode(decodeChars(""));
        names[18] = decode(decodeChars(""));
        names[19] = decode(decodeChars(""));
        names[20] = decode(decodeChars(""));
        names[21] = decode(decodeChars(""));
        names[22] = decode(decodeChars(""));
        names[23] = decode(decodeChars(""));
        strings = names;
    }

    private static final String nullAlgorithm;
    private Map compressions;
    private String prefferedCompression;
    private Map macs;
    private String prefferedMac;
    private Map ciphers;
    private String prefferedCipher;
    private Map keyExchanges;
    private String prefferedKeyExchange;
    private Map keyFormats;
    private String prefferedKeyFormat;
    private Set languages;
    private String prefferedLanguage;
    private Map sshKeyFormats;
    private static final char separator = 47;
    private String provider;

    /**
     * Creates a new instance of the SSH crypto-factory object
     * initialized with the default crypto-factory content,
     * using the default JCE provider.
     */
    public AlgorithmFactory() {
        this(null);
    }

    /**
     * Creates a new instance of the SSH crypto-factory object
     * with a particular JCE provider name.
     * The created instance is initialized with the default crypto-factory content.
     *
     * @param s the JCE provider name, or null for the default provider
     */
    public AlgorithmFactory(String s) {
        provider = s;
        compressions = Collections.synchronizedMap(new HashMap());
        macs = Collections.synchronizedMap(new HashMap());
        ciphers = Collections.synchronizedMap(new HashMap());
        keyExchanges = Collections.synchronizedMap(new HashMap());
        keyFormats = Collections.synchronizedMap(new HashMap());
        languages = Collections.synchronizedSet(new HashSet());
        sshKeyFormats = Collections.synchronizedMap(new HashMap());
        addKeyExchange(strings[14], DHKeyExchange.class);
        addCompression(strings[17], NullCompression.class);
        addCompression(strings[8], ZlibCompression.class);
        addCipher(strings[20], strings[13], 16);
        addCipher(strings[19], strings[10], 24);
        addCipher(strings[17], nullAlgorithm, 0);
        addMac(strings[22], strings[9], 16);
        addMac(strings[12], strings[21], 20);
        addMac(strings[17], nullAlgorithm, 0);
        addKeyFormat(strings[18], RSAKeyFormat.class);
        addKeyFormat(strings[16], DSSKeyFormat.class);
        addSshKeyFormat(strings[11], strings[18]);
        addSshKeyFormat(strings[15], strings[16]);
    }

    /**
     * Returns the JCE provider name
     * that is used by the crypto-factory methods
     * to obtain security instances, e.g., <code>Cipher</code>,
     * <code>Mac</code>.
     *
     * @return the JCE provider name
     */
    public String getProvider() {
        return provider;
    }

    /**
     * Sets a new JCE provider name
     * that is used by the crypto-factory methods
     * to obtain security instances, e.g., <code>Cipher</code>,
     * <code>Mac</code>.
     *
     * @param s the new JCE provider name
     */
    public void setProvider(String s) {
        provider = s;
    }

    /**
     * Adds a SSH compression algorithm with a particular
     * SSH name and an implementation class.
     * The designed class should be descendant to the
     * <code>com.elrorio.inet.ssh.transport.compression.Compression</code> class
     *
     * @param s         a SSH name
     * @param implClass an implementation class
     * @throws IllegalArgumentException if any of the arguments are null
     */
    public void addCompression(String s, Class implClass) {
        Assert.notNull(s);
        Assert.notNull(implClass);
        compressions.put(s, implClass);
        if (prefferedCompression == null) setPrefferedCompression(s);
    }

    /**
     * Removes a particular SSH compression algorithm
     * from this crypto-factory.
     *
     * @param s a SSH name of the algorithm
     * @throws IllegalArgumentException if <code>s</code> is null
     */
    public void removeCompression(String s) {
        Assert.notNull(s);
        compressions.remove(s);
    }

    /**
     * Reports whether this crypto-factory contains a particular
     * compression algorithm registered with the <code>s<code/> SSH name.
     *
     * @param s a SSH name of the algorithm in question
     * @return <code>true</code> if this crypto-factory contains registered
     *         algorithm, <code>false</code> otherwise
     * @throws IllegalArgumentException if <code>s</code> is null
     */
    public boolean containsCompression(String s) {
        Assert.notNull(s);
        return compressions.containsKey(s);
    }

    /**
     * Creates an instance of the compression algorithm with
     * a particular <code>s</code> SSH name and for a particular
     * coding type.
     *
     * @param s    an algorithm SSH name
     * @param mode a coding type passed to <code>Compression.init</code>
     * @throws com.elrorio.inet.ssh.transport.TransportException if the registered class instantiation failed
     * @throws IllegalArgumentException                         if <code>s</code> is not registered in this
     *                                                          crypto-factory
     */
    public Compression getCompression(String s, int mode) throws TransportException {
        Assert.isTrue(containsCompression(s), strings[23]);
        Class compressionClass = (Class) compressions.get(s);
        try {
            Compression compression = (Compression) compressionClass.newInstance();
            compression.init(mode);
            return compression;
        } catch (Exception exception) {
            throw new TransportException(exception);
        }
    }

    /**
     * Returns a SSH name of the preffered compression algorithm
     *
     * @return the preffered compression algorithm SSH name
     */
    public String getPrefferedCompression() {
        return prefferedCompression;
    }

    /**
     * Sets a preffered compression algorithm by it's SSH name
     *
     * @param s a SSH name of the new compression algorithm in question
     * @throws IllegalArgumentException if <code>s</code> name is not
     *                                  registered in this crypto-factory
     */
    public void setPrefferedCompression(String s) {
        Assert.isTrue(containsCompression(s), strings[3] + s);
        prefferedCompression = s;
    }

    /**
     * Returns a name list of all available compression algorithms
     * in accordance with priority
     *
     * @return a name list of compression algorithms
     */
    public SshNameList getAllCompressions() {
        Set s = compressions.keySet();
        String[] names = new String[s.size()];
        names = (String[]) s.toArray(names);
        promotePreferred(prefferedCompression, names);
        return new SshNameList(names);
    }

    /**
     * Adds a MAC (message authentication code) algorithm.
     * These algorithms are used for a data integrity check.
     *
     * @param s         an algorithm SSH name
     * @param s1        an algorithm Java name
     * @param keyLength a key length for this algorithm
     * @throws IllegalArgumentException if any of the parameters are
     *                                  invalid - null or negative
     */
    public void addMac(String s, String s1, int keyLength) {
        Assert.notNull(s);
        Assert.notNull(s1);
        Assert.greaterOrEqual(keyLength, 0L, strings[0] + keyLength);
        macs.put(s, new AlgorithmFactory$MacEntry(this, s1, keyLength));
        if (prefferedMac == null) setPrefferedMac(s);
    }

    /**
     * Removes MAC from this crypto-factory
     *
     * @param s a SSH name of the algorithm in question
     * @throws IllegalArgumentException if <code>s</code> is null
     */
    public void removeMac(String s) {
        Assert.notNull(s);
        macs.remove(s);
    }

    /**
     * Reports whether this crypto-factory contains MAC,
     * registered with a particular <code>s</code> SSH name.
     *
     * @param s a SSH name of the algorithm in question
     * @return <code>true</code> if this crypto-factory contains registered
     *         algorithm, <code>false</code> otherwise
     * @throws IllegalArgumentException if <code>s</code> is null
     */
    public boolean containsMac(String s) {
        Assert.notNull(s);
        return macs.containsKey(s);
    }

    /**
     * Creates a new MAC instance
     *
     * @param s   an algorithm SSH name of the new MAC
     * @param key a key value
     * @throws com.elrorio.inet.ssh.transport.TransportException if the registered class instantiation failed
     * @throws IllegalArgumentException                         if <code>s</code> name is not
     *                                                          registered in this crypto-factory
     */
    public Mac getMac(String s, byte[] key) throws TransportException {
        Assert.isTrue(containsMac(s), strings[1] + s);
        return ((AlgorithmFactory$MacEntry) macs.get(s)).createMac(key);
    }

    /**
     * Returns a key length for the MAC, registered with a particular <code>s</code> SSH name
     *
     * @param s an algorithm SSH name of the new MAC
     * @return the key size
     * @throws IllegalArgumentException if <code>s</code> name is not
     *                                  registered in this crypto-factory
     */
    public int getMacKeyLength(String s) {
        Assert.isTrue(containsMac(s), strings[1] + s);
        return ((AlgorithmFactory$MacEntry) macs.get(s)).keyLength;
    }

    /**
     * Returns a SSH name of the preffered MAC algorithm
     *
     * @return the preffered MAC algorithm SSH name
     */
    public String getPrefferedMac() {
        return prefferedMac;
    }

    /**
     * Sets a preffered MAC algorithm instance by it's SSH name
     *
     * @param s a SSH name of the new MAC instance
     * @throws IllegalArgumentException if <code>s</code> name is not
     *                                  registered in this crypto-factory
     */
    public void setPrefferedMac(String s) {
        Assert.isTrue(containsMac(s), strings[1] + s);
        prefferedMac = s;
    }

    /**
     * Returns a name list of all available MAC algorithms in accordance with priority
     *
     * @return a name list of MAC algorithms
     */
    public SshNameList getAllMacs() {
        Set s = macs.keySet();
        String[] names = new String[s.size()];
        names = (String[]) s.toArray(names);
        promotePreferred(prefferedMac, names);
        return new SshNameList(names);
    }

    /**
     * Adds a cipher.
     * Ciphers are used for a data cryptographical protectio.
     *
     * @param s         an algorithm SSH name
     * @param s1        an algorithm Java name
     * @param keyLength a key length for this algorithm
     * @throws IllegalArgumentException if any of the parameters are
     *                                  invalid - null or negative
     */
    public void addCipher(String s, String s1, int keyLength) {
        Assert.notNull(s);
        Assert.notNull(s1);
        Assert.greaterOrEqual(keyLength, 0L, strings[0] + keyLength);
        ciphers.put(s, new AlgorithmFactory$CipherEntry(this, s1, keyLength));
        if (prefferedCipher == null) setPrefferedCipher(s);
    }

    /**
     * Removes a particular cipher algorithm from this crypto-factory
     *
     * @param s a SSH name of the algorithm in question
     * @throws IllegalArgumentException if <code>s</code> is null
     */
    public void removeCipher(String s) {
        Assert.notNull(s);
        ciphers.remove(s);
        if (s.equals(prefferedCipher)) resetPrefferedCipher();
    }

    /**
     * Verifies whether this crypto-factory contains a particular
     * cipher registered with the <code>s</code> SSH name.
     *
     * @param s a SSH name of the algorithm in question
     * @return <code>true</code> if this crypto-factory contains registered
     *         algorithm, <code>false</code> otherwise
     * @throws IllegalArgumentException if <code>s</code> is null
     */
    public boolean containsCipher(String s) {
        Assert.notNull(s);
        return ciphers.containsKey(s);
    }

    /**
     * Creates a new cipher instance
     *
     * @param s    an algorithm SSH name of the new cipher
     * @param key  a key value
     * @param iv   an initialization value
     * @param mode a coding type
     * @throws com.elrorio.inet.ssh.transport.TransportException if the registered class instantiation failed
     * @throws IllegalArgumentException                         if <code>s</code> name is not
     *                                                          registered in this crypto-factory
     */
    public Cipher getCipher(String s, byte[] key, byte[] iv, int mode) throws TransportException {
        Assert.isTrue(containsCipher(s), strings[5] + s);
        return ((AlgorithmFactory$CipherEntry) ciphers.get(s)).createCipher(key, iv, mode);
    }

    /**
     * Returns a key length for the cipher instance, registered with a particular <code>s</code> SSH name
     *
     * @param s an algorithm SSH name of the cipher
     * @return the key size
     * @throws IllegalArgumentException if <code>s</code> name is not
     *                                  registered in this crypto-factory
     */
    public int getCipherKeyLength(String s) {
        Assert.isTrue(containsCipher(s), strings[5] + s);
        return ((AlgorithmFactory$CipherEntry) ciphers.get(s)).keyLength;
    }

    /**
     * Returns a block size for the cipher instance,
     * registered with a particular <code>s</code> SSH name
     *
     * @param s an algorithm SSH name of the cipher
     * @return the block size
     * @throws IllegalArgumentException if <code>s</code> name is not
     *                                  registered in this crypto-factory
     */
    public int getCipherBlockLength(String s) {
        Assert.isTrue(containsCipher(s), strings[5] + s);
        return ((AlgorithmFactory$CipherEntry) ciphers.get(s)).blockLength;
    }

    /**
     * Returns a SSH name of the preffered cipher
     *
     * @return the preffered cipher SSH name
     */
    public String getPrefferedCipher() {
        return prefferedCipher;
    }

    /**
     * Sets a preffered cipher instance by it's SSH name
     *
     * @param s a SSH name of the new cipher instance
     * @throws IllegalArgumentException if <code>s</code> name is not
     *                                  registered in this crypto-factory
     */
    public void setPrefferedCipher(String s) {
        Assert.isTrue(containsCipher(s), strings[5] + s);
        prefferedCipher = s;
    }

    /**
     * Returns a name list of all available ciphers in accordance with priority
     *
     * @return a name list of available ciphers
     */
    public SshNameList getAllCiphers() {
        Set s = ciphers.keySet();
        String[] names = new String[s.size()];
        names = (String[]) s.toArray(names);
        promotePreferred(prefferedCipher, names);
        return new SshNameList(names);
    }

    /**
     * Addes a key exchange algorithm with a particular
     * SSH name and an implementation class.
     * The designed class should be descendant to the
     * <code>com.elrorio.inet.ssh.transport.kex.KeyExchange</code> class
     *
     * @param s         a SSH name
     * @param implClass an implementation class
     * @throws IllegalArgumentException if any of the arguments are null
     */
    public void addKeyExchange(String s, Class implClass) {
        Assert.notNull(s);
        Assert.notNull(implClass);
        keyExchanges.put(s, implClass);
        if (prefferedKeyExchange == null) setPrefferedKeyExchange(s);
    }

    /**
     * Removes key exchange algorithm from this crypto-factory
     *
     * @param s a SSH name of the algorithm in question
     * @throws IllegalArgumentException if <code>s</code> is null
     */
    public void removeKeyExchange(String s) {
        Assert.notNull(s);
        keyExchanges.remove(s);
    }

    /**
     * Reports whether this crypto-factory contains a particular key exchange algorithm,
     * registered with the <code>s</code> SSH name
     *
     * @param s a SSH name of the algorithm in question
     * @return <code>true</code> if this crypto-factory contains registered
     *         algorithm, <code>false</code> otherwise
     * @throws IllegalArgumentException if <code>s</code> is null
     */
    public boolean containsKeyExchange(String s) {
        Assert.notNull(s);
        return keyExchanges.containsKey(s);
    }

    /**
     * Creates an instance of the key exchange algorithm
     * with a particular <code>s</code> SSH name
     * associating it with an assigned <code>transport</code> instance
     *
     * @param s         a key exchange algorithm SSH name
     * @param transport a transport instance
     * @return an instance of the key exchange algorithm
     * @throws com.elrorio.inet.ssh.transport.TransportException if the registered class instantiation failed
     * @throws IllegalArgumentException                         if <code>s</code> is not registered in this
     *                                                          crypto-factory
     */
    public KeyExchange getKeyExchange(String s, Transport transport) throws TransportException {
        Assert.isTrue(containsKeyExchange(s), strings[2] + s);
        Class keyExchangeClass = (Class) keyExchanges.get(s);
        Class[] parameterTypes = {com.elrorio.inet.ssh.transport.Transport.class};
        try {
            Constructor constructor = keyExchangeClass.getConstructor(parameterTypes);
            Object[] args = {
                    transport
            };
            return (KeyExchange) constructor.newInstance(args);
        } catch (Exception exception) {
            throw new TransportException(exception);
        }
    }

    /**
     * Returns a SSH name of the preffered key exchange algorithm
     *
     * @return the preffered key exchange algorithm SSH name
     */
    public String getPrefferedKeyExchange() {
        return prefferedKeyExchange;
    }

    /**
     * Sets a preffered key exchage algorithm instance by it's SSH name
     *
     * @param s a SSH name of the new key exchage algorithm instance
     * @throws IllegalArgumentException if <code>s</code> name is not
     *                                  registered in this crypto-factory
     */
    public void setPrefferedKeyExchange(String s) {
        Assert.isTrue(containsKeyExchange(s), strings[2] + s);
        prefferedKeyExchange = s;
    }

    /**
     * Returns a name list of all available key exchange algorithms
     * in accordance with priority
     *
     * @return a name list of available key exchange algorithms
     */
    public SshNameList getAllKeyExchanges() {
        Set s = keyExchanges.keySet();
        String[] names = new String[s.size()];
        names = (String[]) s.toArray(names);
        promotePreferred(prefferedKeyExchange, names);
        return new SshNameList(names);
    }

    /**
     * Addes a server host key format with a particular
     * SSH name and an implementation class.
     * The designed format should implement the
     * <code>com.elrorio.inet.ssh.transport.keyformat.KeyFormat</code> interface
     *
     * @param s         a SSH name
     * @param implClass an implementation class
     * @throws IllegalArgumentException if any of the arguments are null
     */
    public void addKeyFormat(String s, Class implClass) {
        Assert.notNull(s);
        Assert.notNull(implClass);
        keyFormats.put(s, implClass);
        if (prefferedKeyFormat == null) prefferedKeyFormat = s;
    }

    /**
     * Removes a particular server host key format
     * from this crypto-factory.
     *
     * @param s a SSH name of the algorithm
     * @throws IllegalArgumentException if s is null
     */
    public void removeKeyFormat(String s) {
        Assert.notNull(s);
        keyFormats.remove(s);
    }

    /**
     * Reports whether this crypto-factory contains a particular key format
     * registered with the <code>s</code> SSH name.
     *
     * @param s a SSH name of the key format in question
     * @return <code>true</code> if this crypto-factory contains registered
     *         key format, <code>false</code> otherwise
     * @throws IllegalArgumentException if <code>s</code> is null
     */
    public boolean containsKeyFormat(String s) {
        Assert.notNull(s);
        return keyFormats.containsKey(s);
    }

    /**
     * Returns an implementation object for the host key format
     *
     * @param s a SSH name of the key format in question
     * @return the implementation object for the defined format
     * @throws com.elrorio.inet.ssh.transport.TransportException if the registered class instantiation failed
     * @throws IllegalArgumentException                         if <code>s</code> is not registered in this
     *                                                          crypto-factory
     */
    public KeyFormat getKeyFormat(String s) throws TransportException {
        Assert.isTrue(containsKeyFormat(s), strings[4] + s);
        Class keyFormatClass = (Class) keyFormats.get(s);
        try {
            return (KeyFormat) keyFormatClass.newInstance();
        } catch (Exception exception) {
            throw new TransportException(exception);
        }
    }

    /**
     * Sets a preffered key format instance by it's SSH name
     *
     * @param s a SSH name of the new key format instance
     * @throws IllegalArgumentException if <code>s</code> name is not
     *                                  registered in this crypto-factory
     */
    public void setPrefferedKeyFormat(String s) {
        Assert.isTrue(containsKeyFormat(s), strings[4] + s);
        prefferedKeyFormat = s;
    }

    /**
     * Returns a SSH name of the preffered key format
     *
     * @return the prefered key format SSH name
     */
    public String getPrefferedFormat() {
        return prefferedKeyFormat;
    }

    /**
     * Returns a name list of all available host key formats in accordance with priority
     *
     * @return a name list of host key formats
     */
    public SshNameList getAllKeyFormats() {
        Set s = keyFormats.keySet();
        String[] names = new String[s.size()];
        names = (String[]) s.toArray(names);
        promotePreferred(prefferedKeyFormat, names);
        return new SshNameList(names);
    }

    /**
     * Addes a human language with a particular SSH name
     * to the crypto-factory.
     * If any languages are added then the first added language considers as a preffered one
     *
     * @param s a language SSH name to add
     * @throws IllegalArgumentException if <code>s</code> is null
     */
    public void addLanguage(String s) {
        Assert.notNull(s);
        languages.add(s);
        if (prefferedLanguage == null) setPrefferedLanguage(s);
    }

    /**
     * Removes a particular human language
     * from this crypto-factory.
     *
     * @param s a SSH name of the language
     * @throws IllegalArgumentException if s is null
     */
    public void removeLanguage(String s) {
        Assert.notNull(s);
        languages.remove(s);
    }

    /**
     * Reports whether this crypto-factory contains a particular
     * human language registered with the <code>s</code> SSH name.
     *
     * @param s a SSH name of the language in question
     * @return <code>true</code> if this crypto-factory contains the given
     *         human language, <code>false</code> otherwise
     * @throws IllegalArgumentException if <code>s</code> is null
     */
    public boolean containsLanguage(String s) {
        Assert.notNull(s);
        return languages.contains(s);
    }

    /**
     * Returns a SSH name of the preffered human language
     *
     * @return the preffered human language SSH name
     */
    public String getPrefferedLanguage() {
        return prefferedLanguage;
    }

    /**
     * Sets a preffered human language by it's SSH name
     *
     * @param s a SSH name of the human language in question
     */
    public void setPrefferedLanguage(String s) {
        Assert.isTrue(containsLanguage(s), strings[7] + s);
        prefferedLanguage = s;
    }

    /**
     * Returns a name list of all available human languages
     * in the current crypto-factory
     *
     * @return a name list of human languages
     */
    public SshNameList getAllLanguages() {
        String[] names = new String[languages.size()];
        names = (String[]) languages.toArray(names);
        promotePreferred(prefferedLanguage, names);
        return new SshNameList(names);
    }

    /**
     * Adds a pair key format - key format SSH name
     * to the crypto-factory.
     * This method is used for complict key format registration
     * using a previously registered original key format.
     *
     * @param s  a complict key format SSH name
     * @param s1 the original key foemat SSh name
     * @throws IllegalArgumentException if any of the arguments is null
     */
    public void addSshKeyFormat(String s, String s1) {
        Assert.notNull(s);
        Assert.notNull(s1);
        sshKeyFormats.put(s, s1);
    }

    /**
     * Removes a particular complict and original key formats
     * from this crypto-factory.
     *
     * @param s a SSH name of the complict key format
     * @throws IllegalArgumentException if s is null
     */
    public void removeSshKeyFormat(String s) {
        Assert.notNull(s);
        sshKeyFormats.remove(s);
    }

    /**
     * Reports whether this crypto-factory contains for a particular
     * complict key format registered with the <code>s</code> SSH name
     * the original key format implementation.
     *
     * @param s a complict key format SSH name
     * @return <code>true</code> if this crypto-factory contains this complict key format,
     *         the original key format type exists and is registered, <code>false</code> otherwise
     * @throws IllegalArgumentException if <code>s</code> is null
     */
    public boolean containsSshKeyFormat(String s) {
        Assert.notNull(s);
        String s1 = (String) sshKeyFormats.get(s);
        return s1 != null && containsKeyFormat(s1);
    }

    /**
     * Returns an implementation object for the complict key format
     *
     * @param s a SSH name of the complict key format in question
     * @return the host key implementation object
     * @throws com.elrorio.inet.ssh.transport.TransportException if the registered class instantiation failed
     * @throws IllegalArgumentException                         if <code>s</code> is not registered in this
     *                                                          crypto-factory
     */
    public KeyFormat getSshKeyFormat(String s) throws TransportException {
        Assert.isTrue(containsSshKeyFormat(s), strings[6] + s);
        return getKeyFormat((String) sshKeyFormats.get(s));
    }

    /**
     * Creates and initializes the SSH transport message - <code>SSH_MSG_KEXINIT</code>
     * for this crypto-factory with all preffered and available capabilities
     *
     * @return the initialized SSH transport message
     */
    protected SshMsgKexInit createInitMessage() {
        SshMsgKexInit sshmsgkexinit = new SshMsgKexInit();
        sshmsgkexinit.setKexAlgorithms(getAllKeyExchanges());
        sshmsgkexinit.setServerHostKeyAlgorithms(getAllKeyFormats());
        sshmsgkexinit.setClientServerEncryptionAlgorithms(getAllCiphers());
        sshmsgkexinit.setServerClientEncryptionAlgorithms(getAllCiphers());
        sshmsgkexinit.setClientServerMacAlgorithms(getAllMacs());
        sshmsgkexinit.setServerClientMacAlgorithms(getAllMacs());
        sshmsgkexinit.setClientServerCompressionAlgorithms(getAllCompressions());
        sshmsgkexinit.setServerClientCompressionAlgorithms(getAllCompressions());
        sshmsgkexinit.setClientServerLnguages(getAllLanguages());
        sshmsgkexinit.setServerClientLanguages(getAllLanguages());
        return sshmsgkexinit;
    }

    private void resetPrefferedCipher() {
        Set s = ciphers.keySet();
        String[] names = new String[s.size()];
        names = (String[]) s.toArray(names);
        if (names.length == 0) prefferedCipher = null;
        else prefferedCipher = names[0];
    }

    // Moves the preferred name to the front by swapping it with the first element.
    private void promotePreferred(String s, String[] names) {
        if (names.length == 0 || s == null) return;
        String s1 = names[0];
        names[0] = s;
        for (int i = 1; i < names.length; i++)
            if (s.equals(names[i])) {
                names[i] = s1;
                break;
            }

    }

    static String providerOf(AlgorithmFactory factory) {
        return factory.provider;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 0x2a);
        return chars;
    }

    private static String decode(char[] chars) {
        int l = chars.length;
        for (int i = 0; i < l; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x52);
                    break;

                case 1:
                    c = (char) (c ^ 0x41);
                    break;

                case 2:
                    c = (char) (c ^ 0x6c);
                    break;

                case 3:
                    c = (char) (c ^ 0x4a);
                    break;

                default:
                    c = (char) (c ^ 0x2a);
                    break;
            }
            chars[i] = c;
        }

        return (new String(chars)).intern();
    }
}
