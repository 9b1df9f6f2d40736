package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.compression.Compression;
import com.elrorio.inet.ssh.transport.compression.NullCompression;
import com.elrorio.inet.ssh.transport.compression.zlib.ZlibCompression;
import com.elrorio.inet.ssh.transport.kex.DHKeyExchange;
import com.elrorio.inet.ssh.transport.kex.KeyExchange;
import com.elrorio.inet.ssh.transport.keyformat.DSSKeyFormat;
import com.elrorio.inet.ssh.transport.keyformat.KeyFormat;
import com.elrorio.inet.ssh.transport.keyformat.RSAKeyFormat;
import com.elrorio.inet.ssh.transport.mac.NullMac;
import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.Checks;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NullCipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>Factory for generation ssh-related algorithms</p>
 *
 *
 */
public class AlgorithmFactory {

    private static final List<String> supportedNoIvCiphers;

    private static final String nullAlgorithm;

    private static final String[] strings;

    /**
     * Decodes the algorithm names and messages used by this factory
     */
    static {
        String[] decoded = new String[24];
        nullAlgorithm = charsToString(stringToChars(""));
        decoded[0] = charsToString(stringToChars(""));
        decoded[1] = charsToString(stringToChars(""));
        decoded[2] = charsToString(stringToChars(""));
        decoded[3] = charsToString(stringToChars(""));
        decoded[4] = charsToString(stringToChars(""));
        decoded[5] = charsToString(stringToChars(""));
        decoded[6] = charsToString(stringToChars(""));
        decoded[7] = charsToString(stringToChars(""));
        decoded[8] = charsToString(stringToChars(""));
        decoded[9] = charsToString(stringToChars(""));
        decoded[10] = charsToString(stringToChars(""));
        decoded[11] = charsToString(stringToChars(""));
        decoded[12] = charsToString(stringToChars(""));
        decoded[13] = charsToString(stringToChars(""));
        decoded[14] = charsToString(stringToChars(""));
        decoded[15] = charsToString(stringToChars(""));
        decoded[16] = charsToString(stringToChars(""));
        decoded[17] = charsToString(stringToChars(""));
        decoded[18] = charsToString(stringToChars(""));
        decoded[19] = charsToString(stringToChars(""));
        decoded[20] = charsToString(stringToChars(""));
        decoded[21] = charsToString(stringToChars(""));
        decoded[22] = charsToString(stringToChars(""));
        decoded[23] = charsToString(stringToChars(""));
        strings = decoded;
        supportedNoIvCiphers = Arrays.asList(new String[]{charsToString(stringToChars(""))});
    }

    /**
     * Name of provider
     */
    private String provider;

    /**
     * Compression implementations by name
     */
    private Map compressions;

    /**
     * Name of preffered compression
     */
    private String preferredCompression;

    /**
     * For calculating hmac
     */
    private Map macs;

    /**
     * Name of preffered mac
     */
    private String preferredMac;

    /**
     * For enciphering during handshake
     */
    private Map ciphers;

    /**
     * Name of preffered cipher
     */
    private String preferredCipher;

    /**
     * Used for negociate session key
     */
    private Map keyExchanges;

    /**
     * Name of preffered key exchange alg
     */
    private String preferredKeyExchange;

    /**
     * Key format implementations by name
     */
    private Map keyFormats;

    /**
     * Name of preffered key format
     */
    private String preferredKeyFormat;

    /**
     * Supported languages
     */
    private Set languages;

    /**
     * Name of preffered language
     */
    private String preferredLanguage;

    /**
     * Maps ssh key format names to key format names
     */
    private Map sshKeyFormats;

    /**
     * Constructs AlgorithmFactory
     * specifying provider name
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

        addKeyExchange(strings[0], DHKeyExchange.class);

        addCompression(strings[2], NullCompression.class);
        addCompression(strings[6], ZlibCompression.class);

        addCipher(strings[22], strings[23], 16);
        addCipher(strings[21], strings[20], 24);
        addCipher(strings[2], nullAlgorithm, 0);

        addMac(strings[4], strings[9], 16);
        addMac(strings[10], strings[3], 20);
        addMac(strings[2], nullAlgorithm, 0);

        addKeyFormat(strings[1], RSAKeyFormat.class);
        addKeyFormat(strings[7], DSSKeyFormat.class);

        addSshKeyFormat(strings[8], strings[1]);
        addSshKeyFormat(strings[5], strings[7]);
    }

    /**
     * Constructs AlgorithmFactory
     */
    public AlgorithmFactory() {
        this(null);
    }

    /**
     * Constructs AlgorithmFactory
     * specifying cipher parameters.
     *
     * @param sshName ssh related name of cipher
     * @param javaName corresponding name of cipher in java
     * @param keyLength key length
     */
    public AlgorithmFactory(String sshName, String javaName, int keyLength) {
        provider = null;
        compressions = Collections.synchronizedMap(new HashMap());
        macs = Collections.synchronizedMap(new HashMap());
        ciphers = Collections.synchronizedMap(new HashMap());
        keyExchanges = Collections.synchronizedMap(new HashMap());
        keyFormats = Collections.synchronizedMap(new HashMap());
        languages = Collections.synchronizedSet(new HashSet());
        sshKeyFormats = Collections.synchronizedMap(new HashMap());

        addKeyExchange(strings[0], DHKeyExchange.class);

        addCompression(strings[2], NullCompression.class);
        addCompression(strings[6], ZlibCompression.class);

        addCipher(sshName, javaName, keyLength);

        addMac(strings[4], strings[9], 16);
        addMac(strings[10], strings[3], 20);
        addMac(strings[2], nullAlgorithm, 0);

        addKeyFormat(strings[1], RSAKeyFormat.class);
        addKeyFormat(strings[7], DSSKeyFormat.class);

        addSshKeyFormat(strings[8], strings[1]);
        addSshKeyFormat(strings[5], strings[7]);
    }

    /**
     * Specifies algorithm which will be used for cipher
     * creating
     *
     * @param name algorithm name
     * @param javaName java algorithm name
     * @param keyLength key length
     */
    public void addCipher(String name, String javaName, int keyLength) {
        Checks.checkNotNull(name);
        Checks.checkNotNull(javaName);
        Checks.checkNotLessThan(keyLength, 0L, strings[13] + keyLength);
        ciphers.put(name, new CipherEntry(javaName, keyLength));
        if(preferredCipher == null) {
            setPrefferedCipher(name);
        }
    }

    /**
     * Returns provider name
     *
     * @return provider name
     */
    public String getProvider() {
        return provider;
    }

    /**
     * Sets provider name
     *
     * @param provider provider name
     */
    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * Specifies algorithm which will be used for compression
     * creating
     *
     * @param name algorithm name
     * @param type algorithm class
     */
    public void addCompression(String name, Class type) {
        Checks.checkNotNull(name);
        Checks.checkNotNull(type);
        compressions.put(name, type);
        if(preferredCompression == null) {
            setPrefferedCompression(name);
        }
    }

    /**
     * Removes compression
     *
     * @param name compression name
     */
    public void removeCompression(String name) {
        Checks.checkNotNull(name);
        compressions.remove(name);
        if (name.equals(preferredCompression)) {
            preferredCompression = firstName(compressions);
        }
    }

    /**
     * Check is there specified compression
     *
     * @param name compression
     *
     * @return true if there such compression, false otherwise
     */
    public boolean containsCompression(String name) {
        Checks.checkNotNull(name);
        return compressions.containsKey(name);
    }

    /**
     * Creates compression instance
     *
     * @param name compression name
     * @param type compression type (deciphering or enciphering)
     *
     * @return new compression instance
     *
     * @throws TransportException
     */
    public Compression getCompression(String name, int type) throws TransportException {
        Checks.checkArgument(containsCompression(name), strings[18]);
        Class compression = (Class)compressions.get(name);
        try {
            Compression result = (Compression)compression.newInstance();
            result.init(type);
            return result;
        }
        catch(Exception e) {
            throw new TransportException(e);
        }
    }

    /**
     * Returns preffered compression
     *
     * @return preffered compression
     */
    public String getPrefferedCompression() {
        return preferredCompression;
    }

    /**
     * Specifies algorithm which will be used for compression
     * creating by default
     *
     * @param preferredCompression preffered algorithm name
     */
    public void setPrefferedCompression(String preferredCompression) {
        Checks.checkArgument(containsCompression(preferredCompression), strings[14] + preferredCompression);
        this.preferredCompression = preferredCompression;
    }

    /**
     * Returns list of all compressions
     *
     * @return list of all compressions
     */
    public SshNameList getAllCompressions() {
        String[] names = (String[])compressions.keySet().toArray(new String[compressions.keySet().size()]);
        preferFirst(preferredCompression, names);
        return new SshNameList(names);
    }

    /**
     * Specifies algorithm which will be used for mac
     * creating, and size of key used for mac
     *
     * @param name algorithm name
     * @param javaName java name
     * @param keyLength key length
     */
    public void addMac(String name, String javaName, int keyLength) {
        Checks.checkNotNull(name);
        Checks.checkNotNull(javaName);
        Checks.checkNotLessThan(keyLength, 0L, strings[13] + keyLength);
        macs.put(name, new MacEntry(javaName, keyLength));
        if(preferredMac == null) {
            setPrefferedMac(name);
        }
    }

    /**
     * Removes mac from factory
     *
     * @param name mac name
     */
    public void removeMac(String name) {
        Checks.checkNotNull(name);
        macs.remove(name);
        if (name.equals(preferredMac)) {
            preferredMac = firstName(macs);
        }
    }

    /**
     * Check is there specified mac
     *
     * @param name mac
     *
     * @return true if there such mac, false otherwise
     */
    public boolean containsMac(String name) {
        Checks.checkNotNull(name);
        return macs.containsKey(name);
    }

    /**
     * Creates mac instance for specified
     * key
     *
     * @param name mac name
     * @param key mac key
     *
     * @return created mac
     *
     * @throws TransportException
     */
    public Mac getMac(String name, byte[] key) throws TransportException {
        Checks.checkArgument(containsMac(name), strings[15] + name);
        MacEntry entry = (MacEntry)macs.get(name);
        return entry.createMac(key);
    }

    /**
     * Returns length of mac key
     *
     * @param name mac name
     *
     * @return length of mac key
     */
    public int getMacKeyLength(String name) {
        Checks.checkArgument(containsMac(name), strings[15] + name);
        MacEntry macEntry = (MacEntry)macs.get(name);
        return macEntry.keyLength;
    }

    /**
     * Returns preffered mac
     *
     * @return preffered ssh algorithm name
     */
    public String getPrefferedMac() {
        return preferredMac;
    }

    /**
     * Specifies algorithm which will be used for mac
     * creating by default
     *
     * @param preferred preffered mac
     */
    public void setPrefferedMac(String preferred) {
        Checks.checkArgument(containsMac(preferred), strings[15] + preferred);
        this.preferredMac = preferred;
    }

    /**
     * Returns list of all macs
     *
     * @return list of all macs
     */
    public SshNameList getAllMacs() {
        String[] names = (String[])macs.keySet().toArray(new String[macs.keySet().size()]);
        preferFirst(preferredMac, names);
        return new SshNameList(names);
    }

    /**
     * Removes cipher from factory
     *
     * @param name cipher name
     */
    public void removeCipher(String name) {
        Checks.checkNotNull(name);
        ciphers.remove(name);
        if(name.equals(preferredCipher)) {
            updatePreferredCipher();
        }
    }

    /**
     * Check is there specified cipher
     *
     * @param name cipher
     *
     * @return true if there such cipher, false otherwise
     */
    public boolean containsCipher(String name) {
        Checks.checkNotNull(name);
        return ciphers.containsKey(name);
    }

    /**
     * Creates cipher instance for specified
     * initialization, mode and key
     *
     * @param name cipher
     * @param cipherKey ciphering key
     * @param initVector initialization vector
     * @param mode enciphering of deciphering mode
     *
     * @return created cipher
     *
     * @throws TransportException
     */
    public Cipher getCipher(String name, byte[] cipherKey, byte[] initVector, int mode) throws TransportException {
        Checks.checkArgument(containsCipher(name), strings[11] + name);
        CipherEntry entry = (CipherEntry)ciphers.get(name);
        return entry.createCipher(cipherKey, initVector, mode);
    }

    /**
     * Returns length of cipher key
     *
     * @param name cipher name
     *
     * @return length of cipher key
     */
    public int getCipherKeyLength(String name) {
        Checks.checkArgument(containsCipher(name), strings[11] + name);
        CipherEntry cipherEntry = (CipherEntry)ciphers.get(name);
        return cipherEntry.keyLength;
    }

    /**
     * Returns cipher block length
     *
     * @param name cipher name
     *
     * @return cipher block length
     */
    public int getCipherBlockLength(String name) {
        Checks.checkArgument(containsCipher(name), strings[11] + name);
        CipherEntry cipherEntry = (CipherEntry)ciphers.get(name);
        return cipherEntry.blockLength;
    }

    /**
     * Returns preffered cipher
     *
     * @return preffered cipher
     */
    public String getPrefferedCipher() {
        return preferredCipher;
    }

    /**
     * Specifies algorithm which will be used for cipher
     * creating by default
     *
     * @param preferred preffered algorithm name
     */
    public void setPrefferedCipher(String preferred) {
        Checks.checkArgument(containsCipher(preferred), strings[11] + preferred);
        this.preferredCipher = preferred;
    }

    /**
     * Returns list of all ciphers
     *
     * @return list of all ciphers
     */
    public SshNameList getAllCiphers() {
        String[] names = (String[])ciphers.keySet().toArray(new String[ciphers.keySet().size()]);
        preferFirst(preferredCipher, names);
        return new SshNameList(names);
    }

    /**
     * Specifies implementation for
     * key exchange by its name
     *
     * @param name key exchange name
     * @param type key exchange implementation type
     */
    public void addKeyExchange(String name, Class type) {
        Checks.checkNotNull(name);
        Checks.checkNotNull(type);
        keyExchanges.put(name, type);
        if(preferredKeyExchange == null) {
            setPrefferedKeyExchange(name);
        }
    }

    /**
     * Removes key exchange from factory
     *
     * @param name key exchange name
     */
    public void removeKeyExchange(String name) {
        Checks.checkNotNull(name);
        keyExchanges.remove(name);
    }

    /**
     * Check is there specified key exchange
     *
     * @param name key exchange
     *
     * @return true if there such key exchange, false otherwise
     */
    public boolean containsKeyExchange(String name) {
        Checks.checkNotNull(name);
        return keyExchanges.containsKey(name);
    }

    /**
     * Creates key exchange
     *
     * @param name key exchange name
     * @param transport transport instance
     *
     * @return created key exchange
     *
     * @throws TransportException
     */
    public KeyExchange getKeyExchange(String name, Transport transport) throws TransportException {
        Checks.checkArgument(containsKeyExchange(name), strings[17] + name);
        Class type = (Class)keyExchanges.get(name);
        Class[] classes = new Class[]{Transport.class};
        try {
            return (KeyExchange)type.getConstructor(classes).newInstance(transport);
        }
        catch(Exception e) {
            throw new TransportException(e);
        }
     }

    /**
     * Returns preffered key exchange algorithm
     *
     * @return preffered key exchange algorithm
     */
    public String getPrefferedKeyExchange() {
        return preferredKeyExchange;
    }

    /**
     * Sets preffered key exchange algorithm
     *
     * @param preferred preffered key exchange algorithm
     */
    public void setPrefferedKeyExchange(String preferred) {
        Checks.checkArgument(containsKeyExchange(preferred), strings[17] + preferred);
        this.preferredKeyExchange = preferred;
    }

    /**
     * Returns list of all key exchanges
     *
     * @return list of all key exchanges
     */
    public SshNameList getAllKeyExchanges() {
        String[] names = (String[])keyExchanges.keySet().toArray(new String[keyExchanges.keySet().size()]);
        preferFirst(preferredKeyExchange, names);
        return new SshNameList(names);
    }

    /**
     * Specifies key format and its implementation
     *
     * @param name key format name
     * @param type key format implementation
     */
    public void addKeyFormat(String name, Class type) {
        Checks.checkNotNull(name);
        Checks.checkNotNull(type);
        keyFormats.put(name, type);
        if(preferredKeyFormat == null) {
            preferredKeyFormat = name;
        }
    }

    /**
     * Removes key format from factory
     *
     * @param name key format name
     */
    public void removeKeyFormat(String name) {
        Checks.checkNotNull(name);
        keyFormats.remove(name);
    }

    /**
     * Check is there specified key format
     *
     * @param name key format
     *
     * @return true if there such key format, false otherwise
     */
    public boolean containsKeyFormat(String name) {
        Checks.checkNotNull(name);
        return keyFormats.containsKey(name);
    }

    /**
     * Creates key format
     *
     * @param name key format name
     *
     * @return created key format
     *
     * @throws TransportException
     */
    public KeyFormat getKeyFormat(String name) throws TransportException {
        Checks.checkArgument(containsKeyFormat(name), strings[16] + name);
        Class type = (Class)keyFormats.get(name);
        try {
            return (KeyFormat)type.newInstance();
        }
        catch(Exception e) {
            throw new TransportException(e);
        }
    }

    /**
     * Set preffered key format
     *
     * @param preferred preffered key format
     */
    public void setPrefferedKeyFormat(String preferred) {
        Checks.checkArgument(containsKeyFormat(preferred), strings[16] + preferred);
        this.preferredKeyFormat = preferred;
    }

    /**
     * Returns preffered key format
     *
     * @return preffered key format
     */
    public String getPrefferedFormat() {
        return preferredKeyFormat;
    }

    /**
     * Returns list of all key formats
     *
     * @return list of all key formats
     */
    public SshNameList getAllKeyFormats() {
        String[] names = (String[])keyFormats.keySet().toArray(new String[keyFormats.keySet().size()]);
        preferFirst(preferredKeyFormat, names);
        return new SshNameList(names);
    }

    /**
     * Adds language
     *
     * @param name language name
     */
    public void addLanguage(String name) {
        Checks.checkNotNull(name);
        languages.add(name);
        if(preferredLanguage == null) {
            setPrefferedLanguage(name);
        }
    }

    /**
     * Removes language from factory
     *
     * @param name language name
     */
    public void removeLanguage(String name) {
        Checks.checkNotNull(name);
        languages.remove(name);
    }

    /**
     * Check is there specified language
     *
     * @param name language
     *
     * @return true if there such language, false otherwise
     */
    public boolean containsLanguage(String name) {
        Checks.checkNotNull(name);
        return languages.contains(name);
    }

    /**
     * Returns preffered language
     *
     * @return preffered language
     */
    public String getPrefferedLanguage() {
        return preferredLanguage;
    }

    /**
     * Set preffered language
     *
     * @param preferred preffered language
     */
    public void setPrefferedLanguage(String preferred) {
        Checks.checkArgument(containsLanguage(preferred), strings[19] + preferred);
        this.preferredLanguage = preferred;
    }

    /**
     * Returns list of all language
     *
     * @return list of all language
     */
    public SshNameList getAllLanguages() {
        String[] names = (String[])languages.toArray(new String[languages.size()]);
        preferFirst(preferredLanguage, names);
        return new SshNameList(names);
    }

    /**
     * Adds ssh key format, which matches specified
     * format to some key format
     *
     * @param name ssh key format name
     * @param keyFormatName key format name
     */
    public void addSshKeyFormat(String name, String keyFormatName) {
        Checks.checkNotNull(name);
        Checks.checkNotNull(keyFormatName);
        sshKeyFormats.put(name, keyFormatName);
    }

    /**
     * Removes ssh key format
     *
     * @param name ssh key name
     */
    public void removeSshKeyFormat(String name) {
        Checks.checkNotNull(name);
        sshKeyFormats.remove(name);
    }

    /**
     * Check is there specified ssh key format
     *
     * @param name ssh key format name
     *
     * @return true if there such ssh key format, false otherwise
     */
    public boolean containsSshKeyFormat(String name) {
        Checks.checkNotNull(name);
        String keyFormatName = (String)sshKeyFormats.get(name);
        return keyFormatName != null && containsKeyFormat(keyFormatName);
    }

    /**
     * Creates ssh key format
     *
     * @param name ssh key format name
     *
     * @return created key format
     *
     * @throws TransportException
     */
    public KeyFormat getSshKeyFormat(String name) throws TransportException {
        Checks.checkArgument(containsSshKeyFormat(name), strings[12] + name);
        return getKeyFormat((String)sshKeyFormats.get(name));
    }

    /**
     * Creates und initializes key exchange init message
     *
     * @return initialized SshMsgKexInit
     */
    protected SshMsgKexInit createInitMessage() {
        SshMsgKexInit init = new SshMsgKexInit();
        init.setKexAlgorithms(getAllKeyExchanges());
        init.setServerHostKeyAlgorithms(getAllKeyFormats());
        init.setClientServerEncryptionAlgorithms(getAllCiphers());
        init.setServerClientEncryptionAlgorithms(getAllCiphers());
        init.setClientServerMacAlgorithms(getAllMacs());
        init.setServerClientMacAlgorithms(getAllMacs());
        init.setClientServerCompressionAlgorithms(getAllCompressions());
        init.setServerClientCompressionAlgorithms(getAllCompressions());
        init.setClientServerLnguages(getAllLanguages());
        init.setServerClientLanguages(getAllLanguages());

        return init;
    }

    /**
     * Updates preferred cipher
     */
    private static String firstName(Map map) {
        String[] names = (String[]) map.keySet().toArray(new String[0]);
        return (names.length == 0) ? null : names[0];
    }

    private void updatePreferredCipher() {
        String[] names = (String[])ciphers.keySet().toArray(new String[ciphers.keySet().size()]);
        if(names.length == 0) {
            preferredCipher = null;
        }
        else {
            preferredCipher = names[0];
        }
    }

    /**
     * Moves the preferred name to the front of the array
     *
     * @param preferred preferred element
     * @param names elements to reorder
     */
    private void preferFirst(String preferred, String[] names) {
        if(names.length == 0 || preferred == null) {
            return;
        }
        String satan = names[0];
        names[0] = preferred;
        for(int i = 1; i < names.length; i++) {
            if(preferred.equals(names[i])) {
                names[i] = satan;
                return;
            }
        }
    }

    private static char[] stringToChars(String s) {
        char [] chars = s.toCharArray();
        if (chars.length < 2)
          chars[0] ^= 61;
        return chars;
    }

    private static String charsToString(char[] chars) {
        char[] d = chars;
        for (int i = 0, n = d.length; i < n; i++)
          {
            d[i] ^= i % 5 == 0 ? 2 :
                    i % 5 == 1 ? 114 :
                    i % 5 == 2 ? 126 :
                    i % 5 == 3 ? 74 : 61;
          }
        return new String(d).intern();
    }

    /**
     * <p>Description of cipher algorithm.</p>
     *
     */
    public class CipherEntry {

    /**
     * Corresponding java algorithm
     */
    public final String javaAlgorithm;

    /**
     * Key length
     */
    public final int keyLength;

    /**
     * Block length
     */
    public final int blockLength;

    /**
     * Constructs CipherEntry with given
     * java algorithm name and key length
     */
    public CipherEntry(String javaAlgorithms, int keyLength) {
        this.javaAlgorithm = javaAlgorithms;
        this.keyLength = keyLength;
        blockLength = computeBlockLength();
    }

    /**
     * Creates and initializes cipher
     *
     * @param cipherKey cipher key
     * @param initVector initialization vector
     * @param mode type of cipher (deciphering or enciphering)
     *
     * @return created cipher
     *
     * @throws TransportException on unsupprted algorithm
     */
    public Cipher createCipher(byte[] cipherKey, byte[] initVector, int mode) throws TransportException {
        if(javaAlgorithm.equals(nullAndDefaultNames[0])) {
            return new NullCipher();
        }
        try {
            Cipher cipher = provider != null ? Cipher.getInstance(javaAlgorithm, provider) : Cipher.getInstance(javaAlgorithm);
            initCipher(cipher, mode, cipherKey, initVector);
            return cipher;
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    private int computeBlockLength() {
        if(javaAlgorithm.equals(nullAndDefaultNames[0])) {
            return new NullCipher().getBlockSize();
        }
        try {
            Cipher cipher = provider != null ? Cipher.getInstance(javaAlgorithm, provider) : Cipher.getInstance(javaAlgorithm);
            return cipher.getBlockSize();
        }
        catch(Exception e) {
            throw new IllegalArgumentException(nullAndDefaultNames[1] + javaAlgorithm);
        }
    }

    /**
     * Initializes cipher with given initialization vector
     *
     * @param cipher cipher for initialization
     * @param cipherKey initial key
     * @param initVector initialization vector
     * @param type cipher type
     *
     * @throws Exception initialization error
     */
    private void initCipher(Cipher cipher, int type, byte[] cipherKey, byte[] initVector) throws Exception {
        String algorithmName = cipher.getAlgorithm().toUpperCase();
        int index = algorithmName.indexOf('/');
        if (index > 0)
            algorithmName = algorithmName.substring(0, index);

        SecretKeySpec keySpec = new SecretKeySpec(cipherKey, algorithmName);

        cipher.init(type, keySpec, supportedNoIvCiphers.contains(algorithmName) ?
                null :  new IvParameterSpec(initVector));
    }

private static final String[] nullAndDefaultNames = { charsToString(stringToChars("")), 
                                                        charsToString(stringToChars("")) };

    private static char[] stringToChars(String s) {
        char [] chars = s.toCharArray();
        if (chars.length < 2)
          chars[0] ^= 48;
        return chars;
    }

    private static String charsToString(char[] chars) {
        char[] d = chars;
        for (int i = 0, n = d.length; i < n; i++)
          {
            d[i] ^= i % 5 == 0 ? 55 :
                    i % 5 == 1 ? 83 :
                    i % 5 == 2 ? 55 :
                    i % 5 == 3 ? 89 : 48;
          }
        return new String(d).intern();
    }

    }

    /**
     * <p>Description of mac algorithm</p>
     *
     */
    public class MacEntry {

    /**
     * Java algorithm name of this mac
     */
    public final String javaAlgorithm;

    /**
     * Key length
     */
    public final int keyLength;

    /**
     * Constructs MacEntry with given
     * java algorithm name and key length
     */
    public MacEntry(String javaAlgorithm, int keyLength) {
        this.javaAlgorithm = javaAlgorithm;
        this.keyLength = keyLength;
    }

    /**
     * Creates and initializes mac
     *
     * @param macKey mac key
     *
     * @return created mac object
     *
     * @throws TransportException on unsupported algorithm specified
     */
    public Mac createMac(byte[] macKey) throws TransportException {
        if(javaAlgorithm.equals(nullAlgorithm)) {
            return new NullMac();
        }
        try {
            Mac mac = provider != null ? Mac.getInstance(javaAlgorithm, provider) : Mac.getInstance(javaAlgorithm);
            initMac(mac, macKey);
            return mac;

        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    private void initMac(Mac mac, byte[] macKey) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(macKey, mac.getAlgorithm());
        mac.init(keySpec);
    }

private static final String nullAlgorithm = charsToString(stringToChars(""));

    private static char[] stringToChars(String s) {
        char [] chars = s.toCharArray();
        if (chars.length < 2)
          chars[0] ^= 96;
        return chars;
    }

    private static String charsToString(char[] chars) {
        char[] d = chars;
        for (int i = 0, n = d.length; i < n; i++)
          {
            d[i] ^= i % 5 == 0 ? 113 :
                    i % 5 == 1 ? 119 :
                    i % 5 == 2 ? 107 :
                    i % 5 == 3 ? 122 : 96;
          }
        return new String(d).intern();
    }

    }


}
