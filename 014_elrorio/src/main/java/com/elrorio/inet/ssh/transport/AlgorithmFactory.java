package com.elrorio.inet.ssh.transport;

import com.elrorio.util.Checks;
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

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.Mac;

/**
 * It provides access to all algorithms allowed to be used during the SSH session.
 */
public class AlgorithmFactory {

    private String provider;
    private Map compressions;
    private String preferredCompression;

    private Map macs;
    private String preferredMac;

    private Map ciphers;
    private String preferredCipher;

    private Map keyExchanges;
    private String preferredKeyExchange;

    private Map keyFormats;
    private String preferredKeyFormat;

    private Set languages;
    private String preferredLanguage;

    private Map sshKeyFormats;

    /** Creates a new <code>AlgorithmFactory</code> without any JCE provider. */
    public AlgorithmFactory() {
        this(null);
    }

    /**
     *  Creates a new instance of {@code AlgorithmFactory}.
     *
     *  @param provider the JCE provider to be used.
     */
    public AlgorithmFactory(String provider) {
        this.provider = provider;
        compressions = Collections.synchronizedMap(new HashMap());
        macs = Collections.synchronizedMap(new HashMap());
        ciphers = Collections.synchronizedMap(new HashMap());
        keyExchanges = Collections.synchronizedMap(new HashMap());
        keyFormats = Collections.synchronizedMap(new HashMap());
        languages = Collections.synchronizedSet(new HashSet());
        sshKeyFormats = Collections.synchronizedMap(new HashMap());
        // default algorithms
        addKeyExchange(s[6], DHKeyExchange.class);
        addCompression(s[9], NullCompression.class);
        addCompression(s[4], ZlibCompression.class);
        addCipher(s[5], s[18], 16);
        addCipher(s[12], s[13], 24);
        addCipher(s[9], nullCipherName, 0);
        addMac(s[8], s[15], 16);
        addMac(s[17], s[7], 20);
        addMac(s[9], nullCipherName, 0);
        addKeyFormat(s[11], RSAKeyFormat.class);
        addKeyFormat(s[16], DSSKeyFormat.class);
        addSshKeyFormat(s[10], s[11]);
        addSshKeyFormat(s[14], s[16]);
    }

    /**
     * Creates a new <code>AlgorithmFactory</code> object.
     * @param prefCipherName String - name in SSH
     * @param prefCipherJCE String - name in Java
     * @param prefCipherKeyLength int - key length in bytes
     */
    public AlgorithmFactory(
            String prefCipherName, String prefCipherJCE,
            int prefCipherKeyLength) {
        provider = null;
        compressions = Collections.synchronizedMap(new HashMap());
        macs = Collections.synchronizedMap(new HashMap());
        ciphers = Collections.synchronizedMap(new HashMap());
        keyExchanges = Collections.synchronizedMap(new HashMap());
        keyFormats = Collections.synchronizedMap(new HashMap());
        languages = Collections.synchronizedSet(new HashSet());
        sshKeyFormats = Collections.synchronizedMap(new HashMap());
        // default algorithms
        addKeyExchange(s[6], DHKeyExchange.class);
        addCompression(s[9], NullCompression.class);
        addCompression(s[4], ZlibCompression.class);
        addCipher(prefCipherName, prefCipherJCE, prefCipherKeyLength);
        addMac(s[8], s[15], 16);
        addMac(s[17], s[7], 20);
        addMac(s[9], nullCipherName, 0);
        addKeyFormat(s[11], RSAKeyFormat.class);
        addKeyFormat(s[16], DSSKeyFormat.class);
        addSshKeyFormat(s[10], s[11]);
        addSshKeyFormat(s[14], s[16]);
    }

    /**
     * Registers a cipher algorithm.
     * It becomes the preferred one if no cipher is preferred yet.
     *
     * @param cipherName    the name of the cipher as it appears in SSH.
     * @param javaAlgorithm the name of the cipher as it appears in java.
     * @param keyLength     the length of the key in bytes
     */
    public void addCipher(String cipherName, String javaAlgorithm, int keyLength) {
        Checks.checkNotNull((Object) cipherName);
        Checks.checkNotNull((Object) javaAlgorithm);
        Checks.checkNotLessThan(keyLength, 0L, s[22] + keyLength);
        ciphers.put(cipherName, new AlgorithmFactory$CipherEntry(this, javaAlgorithm, keyLength));
        if (preferredCipher == null) {
            setPrefferedCipher(cipherName);
        }
    }

    /**
     * Returns the JCE provider to be used.
     * If it is null, the default JCE provider is used.
     *
     * @return a <code>String</code> value
     */
    public String getProvider() {
        return provider;
    }

    /**
     * Sets the JCE provider, as a string, to be used.
     * If it is null, the default JCE provider is used.
     *
     * @param provider The JCE provider to set
     */
    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * Adds a compression algorithm.
     * It becomes the preferred one if no compression is preferred yet.
     *
     * @param name        the name of the compression as it appears in SSH.
     * @param compression the compression class
     */
    public void addCompression(String name, Class compression) {
        Checks.checkNotNull((Object) name);
        Checks.checkNotNull(compression);
        compressions.put(name, compression);
        if (preferredCompression == null) {
            setPrefferedCompression(name);
        }
    }

    /**
     * Removes a compression algorithm.
     *
     * @param compression the name of the compression as it appears in SSH.
     */
    public void removeCompression(String compression) {
        Checks.checkNotNull((Object) compression);
        compressions.remove(compression);
    }

    /**
     * Indicates if this compression algorithm is registered.
     *
     * @param name the name of the compression as it appears in SSH.
     * @return true if the algorithm is registered.
     */
    public boolean containsCompression(String name) {
        Checks.checkNotNull((Object) name);
        return compressions.containsKey(name);
    }

    /**
     * Returns the compression instance.
     *
     * @param name  a <code>String</code> value
     * @param level an <code>int</code> value
     * @return a <code>Compression</code> value
     * @throws TransportException e
     */
    public Compression getCompression(String name, int level)
            throws TransportException {
        Checks.checkArgument(containsCompression(name), s[2]);
        Class compression = (Class) compressions.get(name);
        try {
            Compression instance = (Compression) compression.newInstance();
            instance.init(level);
            return instance;
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    /**
     * Returns the preffered compression algorithm.
     * @return the name of the compression algorithm.
     */
    public String getPrefferedCompression() {
        return preferredCompression;
    }

    /**
     * Sets the preferred compression algorithm.
     * @param name the name of the compression algorithm.
     */
    public void setPrefferedCompression(String name) {
        Checks.checkArgument(containsCompression(name), s[23] + name);
        preferredCompression = name;
    }

    /**
     * Returns the list of all compressions with the preferred one first.
     *
     * @return a <code>SshNameList</code> value
     */
    public SshNameList getAllCompressions() {
        Set set = compressions.keySet();
        String[] result = (String[]) set.toArray(new String[set.size()]);
        moveToFront(preferredCompression, result);
        return new SshNameList(result);
    }

    /**
     * Adds a MAC algorithm.
     * It becomes the preferred one if no MAC algorithm is preferred yet.
     *
     * @param name        the name of the MAC algorithm as it appears in SSH.
     * @param javaAlgorithm the name of the MAC algorithm as it appears in the Java.
     * @param keyLength     the length of the MAC key in bytes.
     */
    public void addMac(String name, String javaAlgorithm, int keyLength) {
        Checks.checkNotNull((Object) name);
        Checks.checkNotNull((Object) javaAlgorithm);
        Checks.checkNotLessThan(keyLength, 0L, s[22] + keyLength);
        macs.put(name, new AlgorithmFactory$MacEntry(this, javaAlgorithm, keyLength));
        if (preferredMac == null) {
            setPrefferedMac(name);
        }
    }

    /**
     * Removes a MAC algorithm.
     * @param name the name of the MAC algorithm as it appears in SSH.
     */
    public void removeMac(String name) {
        Checks.checkNotNull((Object) name);
        macs.remove(name);
    }

    /**
     * Indicates if this MAC algorithm is registered.
     * @param name the name of the MAC algorithm as it appears in SSH.
     * @return true if the MAC algorithm is registered.
     */
    public boolean containsMac(String name) {
        Checks.checkNotNull((Object) name);
        return macs.containsKey(name);
    }

    /**
     * Returns the MAC instance of this algorithm.
     * @param name the name of the MAC algorithm as it appears in SSH.
     * @param key a <code>byte[]</code> value
     * @return a <code>Mac</code> value
     * @throws TransportException e
     */
    public Mac getMac(String name, byte [] key)
            throws TransportException {
        Checks.checkArgument(containsMac(name), s[21] + name);
        AlgorithmFactory$MacEntry tmpe = (AlgorithmFactory$MacEntry) macs.get(name);
        return tmpe.createMac(key);
    }

    /**
     * Returns this MAC algorithm keyLength.
     * @param name the name of the MAC algorithm as it appears in SSH.
     * @return an <code>int</code> value
     */
    public int getMacKeyLength(String name) {
        Checks.checkArgument(containsMac(name), s[21] + name);
        AlgorithmFactory$MacEntry tmpe = (AlgorithmFactory$MacEntry) macs.get(name);
        return tmpe.keyLength;
    }

    /**
     * Returns the preferable MAC algorithm.
     * @return the name of the MAC algorithm as it appears in SSH.
     */
    public String getPrefferedMac() {
        return preferredMac;
    }

    /**
     * Sets the preferred MAC algorithm.
     * @param name the name of the MAC algorithm as it appears in SSH.
     */
    public void setPrefferedMac(String name) {
        Checks.checkArgument(containsMac(name), s[21] + name);
        preferredMac = name;
    }

    /**
     * Returns the list of the MAC algorithms with the preferred one first.
     * @return the list of the MAC algorithms
     */
    public SshNameList getAllMacs() {
        Set set = macs.keySet();
        String[] result = (String[]) set.toArray(new String[set.size()]);
        moveToFront(preferredMac, result);
        return new SshNameList(result);
    }

    /**
     * Removes a cipher algorithm.
     * @param name the name of the cipher as it appears in SSH.
     */
    public void removeCipher(String name) {
        Checks.checkNotNull((Object) name);
        ciphers.remove(name);
        if (name.equals(preferredCipher)) {
            selectPreferredCipher();
        }
    }

    /**
     * Indicates if this cipher algorithm is registered.
     * @param name the name of the cipher as it appears in SSH.
     * @return true if the cipher algorithm is registered.
     */
    public boolean containsCipher(String name) {
        Checks.checkNotNull((Object) name);
        return ciphers.containsKey(name);
    }

    /**
     * Returns the Cipher implementation.
     * @param name a <code>String</code> value
     * @param key a <code>byte[]</code> value
     * @param iv a <code>byte[]</code> value
     * @param mode an <code>int</code> value
     * @return a <code>Cipher</code> value
     * @throws TransportException e
     */
    public Cipher getCipher(String name, byte [] key, byte [] iv, int mode)
            throws TransportException {
        Checks.checkArgument(containsCipher(name), s[1] + name);
        AlgorithmFactory$CipherEntry tmpe = (AlgorithmFactory$CipherEntry) ciphers.get(name);
        return tmpe.createCipher(key, iv, mode);
    }

    /**
     * Returns the key length of this algorithm.
     * @param name the name of the cipher algorithm as it appears in SSH.
     * @return the key length
     */
    public int getCipherKeyLength(String name) {
        Checks.checkArgument(containsCipher(name), s[1] + name);
        AlgorithmFactory$CipherEntry tmpe = (AlgorithmFactory$CipherEntry) ciphers.get(name);
        return tmpe.keyLength;
    }

    /**
     * Returns the block length of this algorithm.
     * @param name the name of the cipher algorithm as it appears in SSH.
     * @return the block length
     */
    public int getCipherBlockLength(String name) {
        Checks.checkArgument(containsCipher(name), s[1] + name);
        AlgorithmFactory$CipherEntry tmpe = (AlgorithmFactory$CipherEntry) ciphers.get(name);
        return tmpe.blockLength;
    }

    /**
     * Returns the preferable cipher algorithm.
     *
     * @return the name of the algorithm as it appears in SSH.
     */
    public String getPrefferedCipher() {
        return preferredCipher;
    }

    /**
     * Sets the preferred cipher algorithm.
     *
     * @param name the name of the algorithm as it appears in SSH.
     */
    public void setPrefferedCipher(String name) {
        Checks.checkArgument(containsCipher(name), s[1] + name);
        preferredCipher = name;
    }

    /**
     * Returns the list of the cipher algorithms with the preferred one first.
     * @return the list of the cipher algorithms
     */
    public SshNameList getAllCiphers() {
        Set set = ciphers.keySet();
        String[] result = (String[]) set.toArray(new String[set.size()]);
        moveToFront(preferredCipher, result);
        return new SshNameList(result);
    }

    /**
     * Registers a Key Exchange algorithm.
     * It becomes the preferred one if no Key Exchange algorithm is preferred yet.
     * @param name a <code>String</code> value
     * @param kex a <code>Class</code> value
     */
    public void addKeyExchange(String name, Class kex) {
        Checks.checkNotNull((Object) name);
        Checks.checkNotNull(kex);
        keyExchanges.put(name, kex);
        if (preferredKeyExchange == null) {
            setPrefferedKeyExchange(name);
        }
    }

    /**
     * Removes a Key Exchange algorithm.
     * @param name a <code>String</code> value
     */
    public void removeKeyExchange(String name) {
        Checks.checkNotNull((Object) name);
        keyExchanges.remove(name);
    }

    /**
     * Indicates if this keyExchange is registered.
     * @param name a <code>String</code> value
     * @return a <code>boolean</code> value
     */
    public boolean containsKeyExchange(String name) {
        Checks.checkNotNull((Object) name);
        return keyExchanges.containsKey(name);
    }

    /**
     * Returns an implementation of a key exchange.
     * @param name a <code>String</code> value
     * @param trn a <code>Transport</code> value
     * @return a <code>KeyExchange</code> value
     * @throws TransportException e
     */
    public KeyExchange getKeyExchange(String name, Transport trn)
            throws TransportException {
        Checks.checkArgument(containsKeyExchange(name), s[0] + name);
        Class keyExchange = (Class) keyExchanges.get(name);
        Class[] params = new Class[]{Transport.class};
        try {
            Constructor cnstr = keyExchange.getConstructor(params);
            return (KeyExchange) cnstr.newInstance(new Object[]{trn});
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    /**
     * Returns the preferable Key Exchange algorithm.
     *
     * @return The name of the algorithm
     */
    public String getPrefferedKeyExchange() {
        return preferredKeyExchange;
    }

    /**
     * Sets the preferred Key Exchange algorithm.
     * @param name The name of the algorithm
     */
    public void setPrefferedKeyExchange(String name) {
        Checks.checkArgument(containsKeyExchange(name), s[0] + name);
        preferredKeyExchange = name;
    }

    /**
     * Returns the list of the Key Exchange algorithms with the preferred one first.
     * @return the list of the Key Exchange algorithms
     */
    public SshNameList getAllKeyExchanges() {
        Set set = keyExchanges.keySet();
        String[] result = (String[]) set.toArray(new String[set.size()]);
        moveToFront(preferredKeyExchange, result);
        return new SshNameList(result);
    }

    /**
     * Registers a key format implementation.
     * It becomes the preferred one if no key format is preferred yet.
     *
     * @param name a <code>String</code> value
     * @param keyFormat a <code>Class</code> value
     */
    public void addKeyFormat(String name, Class keyFormat) {
        Checks.checkNotNull((Object) name);
        Checks.checkNotNull(keyFormat);
        keyFormats.put(name, keyFormat);
        if (preferredKeyFormat == null) {
            preferredKeyFormat = name;
        }
    }

    /**
     * Removes the key format implementation.
     *
     * @param name a <code>String</code> value
     */
    public void removeKeyFormat(String name) {
        Checks.checkNotNull((Object) name);
        keyFormats.remove(name);
    }

    /**
     * Indicates if a specific key format is registered.
     * @param name a <code>String</code> value
     * @return a <code>boolean</code> value
     */
    public boolean containsKeyFormat(String name) {
        Checks.checkNotNull((Object) name);
        return keyFormats.containsKey(name);
    }

    /**
     * Returns a key format instance.
     * @param name a <code>String</code> value
     * @return a <code>KeyFormat</code> value
     * @throws TransportException e
     */
    public KeyFormat getKeyFormat(String name) throws TransportException {
        Checks.checkArgument(containsKeyFormat(name), s[3] + name);
        Class keyFormat = (Class) keyFormats.get(name);
        try {
            return (KeyFormat) keyFormat.newInstance();
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    /**
     * Sets the preferred key format.
     *
     * @param name a <code>String</code> value
     */
    public void setPrefferedKeyFormat(String name) {
        Checks.checkArgument(containsKeyFormat(name), s[3] + name);
        preferredKeyFormat = name;
    }

    /**
     * Returns the name of the preffered key format.
     * @return a <code>String</code> value
     */
    public String getPrefferedFormat() {
        return preferredKeyFormat;
    }

    /**
     * Returns the list of all key formats with the preferred one first.
     * @return a <code>SshNameList</code> value
     */
    public SshNameList getAllKeyFormats() {
        Set set = keyFormats.keySet();
        String[] result = (String[]) set.toArray(new String[set.size()]);
        moveToFront(preferredKeyFormat, result);
        return new SshNameList(result);
    }

    /**
     * Registers a language.
     * It becomes the preferred one if no language is preferred yet.
     * @param name a <code>String</code> value
     */
    public void addLanguage(String name) {
        Checks.checkNotNull((Object) name);
        languages.add(name);
        if (preferredLanguage == null) {
            setPrefferedLanguage(name);
        }
    }

    /**
     * Removes a language.
     * @param name a <code>String</code> value
     */
    public void removeLanguage(String name) {
        Checks.checkNotNull((Object) name);
        languages.remove(name);
    }

    /**
     * Indicates if this language is registered.
     * @param name a <code>String</code> value
     * @return a <code>boolean</code> value
     */
    public boolean containsLanguage(String name) {
        Checks.checkNotNull((Object) name);
        return languages.contains(name);
    }

    /**
     * Returns the preffered language.
     * @return a <code>String</code> value
     */
    public String getPrefferedLanguage() {
        return preferredLanguage;
    }

    /**
     * Sets the preferred language.
     * @param name a <code>String</code> value
     */
    public void setPrefferedLanguage(String name) {
        Checks.checkArgument(containsLanguage(name), s[20] + name);
        preferredLanguage = name;
    }

    /**
     * Returns all the languages.
     * @return SshNameList
     */
    public SshNameList getAllLanguages() {
        String[] result = (String []) languages.toArray(new String[languages.size()]);
        moveToFront(preferredLanguage, result);
        return new SshNameList(result);
    }

    /**
     * Adds a relation between SSH key format name and the key format implementation.
     * @param name a <code>String</code> value
     * @param keyFormat a <code>String</code> value
     */
    public void addSshKeyFormat(String name, String keyFormat) {
        Checks.checkNotNull((Object) name);
        Checks.checkNotNull((Object) keyFormat);
        sshKeyFormats.put(name, keyFormat);
    }

    /**
     * Removes a relation between SSH key format name.
     * @param name a <code>String</code> value
     */
    public void removeSshKeyFormat(String name) {
        Checks.checkNotNull((Object) name);
        sshKeyFormats.remove(name);
    }

    /**
     * Indicates if this SSH key format is registered.
     * @param name a <code>String</code> value
     * @return a <code>boolean</code> value
     */
    public boolean containsSshKeyFormat(String name) {
        Checks.checkNotNull((Object) name);
        String format = (String) sshKeyFormats.get(name);
        return (format != null) && containsKeyFormat(format);
    }

    /**
     * Returns key format instance for a specific SSH key format.
     * @param name a <code>String</code> value
     * @return a <code>KeyFormat</code> value
     * @throws TransportException e
     */
    public KeyFormat getSshKeyFormat(String name)
            throws TransportException {
        Checks.checkArgument(containsSshKeyFormat(name), s[19] + name);
        return getKeyFormat((String) sshKeyFormats.get(name));
    }

    /**
     * Creates the initial message.
     * @return SshMsgKexInit
     */
    protected SshMsgKexInit createInitMessage() {
        SshMsgKexInit result = new SshMsgKexInit();
        result.setKexAlgorithms(getAllKeyExchanges());
        result.setServerHostKeyAlgorithms(getAllKeyFormats());
        result.setClientServerEncryptionAlgorithms(getAllCiphers());
        result.setServerClientEncryptionAlgorithms(getAllCiphers());
        result.setClientServerMacAlgorithms(getAllMacs());
        result.setServerClientMacAlgorithms(getAllMacs());
        result.setClientServerCompressionAlgorithms(getAllCompressions());
        result.setServerClientCompressionAlgorithms(getAllCompressions());
        result.setClientServerLnguages(getAllLanguages());
        result.setServerClientLanguages(getAllLanguages());
        return result;
    }

    /** Makes the first registered cipher the preferred one, or none if no cipher is left. */
    private void selectPreferredCipher() {
        String[] result = (String[])
                ciphers.keySet().toArray(new String[ciphers.size()]);
        if (result.length == 0) {
            preferredCipher = null;
            return;
        }
        preferredCipher = result[0];
    }

    /**
     * Moves the preferred element to the beginning of the array,
     * swapping it with the element that was there.
     * @param name a <code>String</code> value
     * @param algs a <code>String[]</code> value
     */
    private void moveToFront(String name, String[] algs) {
        if (algs.length == 0 || name == null) {
            return;
        }
        String firstAlg = algs[0];
        algs[0] = name;
        for (int i = 1; i < algs.length; i++) {
            if (name.equals(algs[i])) {
                algs[i] = firstAlg;
                return;
            }
        }
    }

    static String providerOf(AlgorithmFactory algf) {
        return algf.provider;
    }

    /** Algorithms used without an initialization vector. */
    private static final List<String> ivlessCiphers;

    final static List getIvlessCiphers() {
        return ivlessCiphers;
    }

    private final static String nullCipherName;

    private static final String s[];

    private static char[] toCharBuffer(String s){
        char[] ca = s.toCharArray();
        if( ca.length < 2) ca[0] ^= 13;
        return ca;
    }

    private static String decodeString(char[] ca){
        for(int i=0, n=ca.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 14; break;
                case 1: key = 23; break;
                case 2: key = 50; break;
                case 3: key = 53; break;
                default: key = 13;
            }
            ca[i] = (char)(ca[i] ^ key);
        }
        return (new String(ca)).intern();
    }

    static {
        nullCipherName = decodeString(toCharBuffer(""));
        String[] tmp = new String[24];
        int i = 0;

        tmp[i] = decodeString(toCharBuffer(""));
          i++;
        tmp[i] = decodeString(toCharBuffer(""));
          i++;
        tmp[i] = decodeString(toCharBuffer(""));
          i++;
        tmp[i] = decodeString(toCharBuffer(""));
          i++;
        tmp[i] = decodeString(toCharBuffer(""));
          i++;
        tmp[i] = decodeString(toCharBuffer(""));
          i++;
        tmp[i] = decodeString(toCharBuffer(""));
          i++;
        tmp[i] = decodeString(toCharBuffer(""));
          i++;
        tmp[i] = decodeString(toCharBuffer(""));
          i++;
        tmp[i] = decodeString(toCharBuffer(""));
          i++;
        tmp[i] = decodeString(toCharBuffer(""));
          i++;
        tmp[i] = decodeString(toCharBuffer(""));
          i++;
        tmp[i] = decodeString(toCharBuffer(""));
          i++;
        tmp[i] = decodeString(toCharBuffer(""));
          i++;
        tmp[i] = decodeString(toCharBuffer(""));
          i++;
        tmp[i] = decodeString(toCharBuffer(""));
          i++;
        tmp[i] = decodeString(toCharBuffer(""));
          i++;
        tmp[i] = decodeString(toCharBuffer(""));
          i++;
        tmp[i] = decodeString(toCharBuffer(""));
          i++;
        tmp[i] = decodeString(toCharBuffer(""));
          i++;
        tmp[i] = decodeString(toCharBuffer(""));
          i++;
        tmp[i] = decodeString(toCharBuffer(""));
          i++;
        tmp[i] = decodeString(toCharBuffer(""));
          i++;
        tmp[i] = decodeString(toCharBuffer(""));
          i++;
        s = tmp;
        ivlessCiphers = Arrays.asList(new String[]{
            decodeString(toCharBuffer(""))
        });
    }
}
