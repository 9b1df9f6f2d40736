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
import com.elrorio.util.m;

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
 * This class is responsible for creating the correct JCE encryption,
 * compression, and MAC algorithms that are used in the SSH transport layer.
 * Provides method for algorithm names list creation and some metadata about
 * the algorithms: key length, block length.
 * 
 * @see com.elrorio.inet.ssh.transport.Transport
 */
public class AlgorithmFactory {

    private static final String defaultAlgorithm = decode(toChars(""));

    private String provider = null;

    private Map compressions = Collections.synchronizedMap(new HashMap());
    private String preferredCompression;

    private Map macs = Collections.synchronizedMap(new HashMap());
    private String preferredMac;

    private Map ciphers = Collections.synchronizedMap(new HashMap());
    private String preferredCipher;

    private Map keyExchanges = Collections.synchronizedMap(new HashMap());
    private String preferredKeyExchange;

    private Map keyFormats = Collections.synchronizedMap(new HashMap());
    private String preferredKeyFormat;

    private Set languages = Collections.synchronizedSet(new HashSet());
    private String preferredLanguage;

    private Map sshKeyFormats = Collections.synchronizedMap(new HashMap());

    /**
     * Key algorithms whose ciphers are initialised without an IV.
     */
    private static final List ivlessCiphers = Arrays
            .asList(new String[] { decode(toChars("")) });

    private static final char SEPARATOR = '/';

    /**
     * Construct new instance supporting only the specified cipher.
     * @param cipherId SSH algorithm name
     * @param cipherName JCE algorithm name
     * @param keyLength cipher key length
     */
    public AlgorithmFactory(String cipherId, String cipherName, int keyLength) {
        addKeyExchange(strings[7], DHKeyExchange.class);

        addCompression(strings[6], NullCompression.class);
        addCompression(strings[9], ZlibCompression.class);

        addCipher(cipherId, cipherName, keyLength);

        addMac(strings[10], strings[12], 16);
        addMac(strings[4], strings[11], 20);
        addMac(strings[6], defaultAlgorithm, 0);

        addKeyFormat(strings[8], RSAKeyFormat.class);
        addKeyFormat(strings[2], DSSKeyFormat.class);

        addSshKeyFormat(strings[5], strings[8]);
        addSshKeyFormat(strings[3], strings[2]);

    }

    /**
     * Construct new algorithm factory, i.e. the list of the supported
     * algorithms.
     * @param provider JCE security provider name to use.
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

        addKeyExchange(strings[7], DHKeyExchange.class);

        addCompression(strings[6], NullCompression.class);
        addCompression(strings[9], ZlibCompression.class);

        addCipher(strings[21], strings[20], 16);
        addCipher(strings[19], strings[22], 24);
        addCipher(strings[6], defaultAlgorithm, 0);

        addMac(strings[10], strings[12], 16);
        addMac(strings[4], strings[11], 20);
        addMac(strings[6], defaultAlgorithm, 0);

        addKeyFormat(strings[8], RSAKeyFormat.class);
        addKeyFormat(strings[2], DSSKeyFormat.class);

        addSshKeyFormat(strings[5], strings[8]);
        addSshKeyFormat(strings[3], strings[2]);
    }

    /**
     * Construct new algorithm factory, i.e. the list of the supported
     * algorithms, for the default JCE provider.
     */
    public AlgorithmFactory() {
        this(null);
    }

    /**
     * Add a cipher to the factory list.
     * @param id SSH cipher name
     * @param cipherName JCE cipher algorithm name
     * @param keyLength cipher key length
     */
    public void addCipher(String id, String cipherName, int keyLength) {
        m.a((Object) id);
        m.a((Object) cipherName);
        m.b(keyLength, 0L, strings[16] + keyLength);
        ciphers.put(id, new AlgorithmFactory$CipherEntry(this, cipherName, keyLength));

        if (preferredCipher == null) {
            setPrefferedCipher(id);
        }
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * Add a compression algorithm implementation to the factory list.
     * @param name compression name
     * @param compressionClass class implementing the Compression interface
     * @see com.elrorio.inet.ssh.transport.compression.Compression
     */
    public void addCompression(String name, Class compressionClass) {
        m.a((Object) name);
        m.a(compressionClass);
        compressions.put(name, compressionClass);

        if (preferredCompression == null) {
            setPrefferedCompression(name);
        }
    }

    /**
     * Remove specified compression algorithm implementation.
     * @param name compression name
     */
    public void removeCompression(String name) {
        m.a((Object) name);
        compressions.remove(name);
        if (name.equals(preferredCompression)) {
            preferredCompression = firstName(compressions);
        }
    }

    /**
     * Check whether specified algorithm is in the list of implemented.
     * @param name compression name
     * @return true if algorithm is known, false otherwise
     */
    public boolean containsCompression(String name) {
        m.a((Object) name);
        return compressions.containsKey(name);
    }

    /**
     * Create new instance of the compression implementation.
     * @param name compression name
     * @param level compression level
     * @return created compression class instance
     * @throws com.elrorio.inet.ssh.transport.TransportException if
     *         the instance cannot be created
     * @see com.elrorio.inet.ssh.transport.compression.Compression
     */
    public Compression getCompression(String name, int level)
            throws TransportException {
        m.a(containsCompression(name), strings[18]);
        Class clazz = (Class) compressions.get(name);
        try {
            Compression c = (Compression) clazz.newInstance();

            c.init(level);

            return c;
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    /**
     * Get currently preffered compression.
     * @return compression name
     * @see com.elrorio.inet.ssh.transport.compression.Compression
     */
    public String getPrefferedCompression() {
        return preferredCompression;
    }

    /**
     * Set new preffered compression.
     * @param name compression name
     * @throws IllegalArgumentException if specified compression is not in
     *         the factory list
     */
    public void setPrefferedCompression(String name) {
        m.a(containsCompression(name), strings[13] + name);
        this.preferredCompression = name;
    }

    /**
     * Get list of the compression names implemented in factory.
     * @return list of strings
     */
    public SshNameList getAllCompressions() {
        Set nameSet = compressions.keySet();
        String[] names = (String[]) nameSet.toArray(new String[nameSet.size()]);
        movePreferredFirst(preferredCompression, names);
        return new SshNameList(names);
    }

    /**
     * Add new MAC algorithm to factory list.
     * @param name MAC name
     * @param javaAlgorithm corresponding JCE algorithm name
     * @param keyLength key length
     */
    public void addMac(String name, String javaAlgorithm, int keyLength) {
        m.a((Object) name);
        m.a((Object) javaAlgorithm);
        m.b(keyLength, 0L, strings[16] + keyLength);

        macs.put(name, new AlgorithmFactory$MacEntry(this, javaAlgorithm, keyLength));

        if (preferredMac == null) {
            setPrefferedMac(name);
        }
    }

    /**
     * Remove specified MAC algorithm from factory list.
     * @param name MAC name
     */
    public void removeMac(String name) {
        m.a((Object) name);
        macs.remove(name);
        if (name.equals(preferredMac)) {
            preferredMac = firstName(macs);
        }
    }

    /**
     * Check whether specified MAC algorithm is in the factory list.
     * @param name MAC name
     * @return true if algorithm is known, false otherwise
     */
    public boolean containsMac(String name) {
        m.a((Object) name);
        return macs.containsKey(name);
    }

    /**
     * Create new MAC implementation instance.
     * @param name MAC name
     * @param key byte string representing key data
     * @return created MAC implementation instance
     * @throws com.elrorio.inet.ssh.transport.TransportException if
     *         the instance cannot be created
     * @see javax.crypto.Mac
     */
    public Mac getMac(String name, byte[] key) throws TransportException {
        m.a(containsMac(name), strings[0] + name);
        AlgorithmFactory$MacEntry entry = (AlgorithmFactory$MacEntry) macs.get(name);
        return entry.createMac(key);
    }

    /**
     * Get key length for the specified MAC implementation.
     * @param name MAC name
     * @return key length
     */
    public int getMacKeyLength(String name) {
        m.a(containsMac(name), strings[0] + name);
        return ((AlgorithmFactory$MacEntry) macs.get(name)).keyLength;
    }

    /**
     * Get currently preffered MAC implementation name.
     * @return MAC implementation name
     */
    public String getPrefferedMac() {
        return preferredMac;
    }

    /**
     * Set new preffered MAC implementation.
     * @param name MAC name
     * @throws IllegalArgumentException if specified MAC is not in
     *         the factory list
     */
    public void setPrefferedMac(String name) {
        m.a(containsMac(name), strings[0] + name);
        this.preferredMac = name;
    }

    /**
     * Get list of the auvailable MAC algorithms.
     * @return list of strings
     */
    public SshNameList getAllMacs() {
        Set nameSet = macs.keySet();
        String[] names = (String[]) nameSet.toArray(new String[nameSet.size()]);
        movePreferredFirst(preferredMac, names);
        return new SshNameList(names);
    }

    /**
     * Remove specified Cipher algorithm from factory list.
     * @param name Cipher algorithm name
     */
    public void removeCipher(String name) {
        m.a((Object) name);
        ciphers.remove(name);

        if (name.equals(preferredCipher)) {
            resetPreferredCipher();
        }
    }

    /**
     * Check whether specified Cipher algorithm is in the factory list.
     * @param name Cipher algorithm name
     * @return true if algorithm is known, false otherwise
     */
    public boolean containsCipher(String name) {
        m.a((Object) name);
        return ciphers.containsKey(name);
    }

    /**
     * Create new Cipher implementation instance.
     * @param name Cipher algorithm name
     * @param key byte string representing key data
     * @param iv byte string representing init vector
     * @param mode cipher mode, e.g. Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE
     * @return created Cipher implementation instance
     * @throws com.elrorio.inet.ssh.transport.TransportException if
     *         the instance cannot be created
     * @see javax.crypto.Cipher
     */
    public Cipher getCipher(String name, byte[] key, byte[] iv, int mode)
            throws TransportException {
        m.a(containsCipher(name), strings[14] + name);
        AlgorithmFactory$CipherEntry entry = (AlgorithmFactory$CipherEntry) ciphers.get(name);
        return entry.createCipher(key, iv, mode);
    }

    /**
     * Get key length for the specified cipher implementation.
     * @param name cipher name
     * @return key length
     */
    public int getCipherKeyLength(String name) {
        m.a(containsCipher(name), strings[14] + name);
        return ((AlgorithmFactory$CipherEntry) ciphers.get(name)).keyLength;
    }

    /**
     * Get block length for the specified cipher implementation.
     * @param name cipher name
     * @return block length
     */
    public int getCipherBlockLength(String name) {
        m.a(containsCipher(name), strings[14] + name);
        return ((AlgorithmFactory$CipherEntry) ciphers.get(name)).blockLength;
    }

    /**
     * Get currently preffered Cipher implementation name.
     * @return Cipher implementation name
     */
    public String getPrefferedCipher() {
        return preferredCipher;
    }

    /**
     * Set new preffered Cipher implementation.
     * @param name Cipher algorithm name
     * @throws IllegalArgumentException if specified Cipher is not in
     *         the factory list
     */
    public void setPrefferedCipher(String name) {
        m.a(containsCipher(name), strings[14] + name);
        this.preferredCipher = name;
    }

    /**
     * Get list of the auvailable Cipher algorithms.
     * @return list of strings
     */
    public SshNameList getAllCiphers() {
        Set nameSet = ciphers.keySet();
        String[] names = (String[]) nameSet.toArray(new String[nameSet.size()]);
        movePreferredFirst(preferredCipher, names);
        return new SshNameList(names);
    }

    /**
     * Add new key exchange algorithm implementation to the factory list.
     * @param name key exchange algorithm name
     * @param kexClass class implementing KeyExchange interface
     */
    public void addKeyExchange(String name, Class kexClass) {
        m.a((Object) name);
        m.a(kexClass);

        keyExchanges.put(name, kexClass);
        if (preferredKeyExchange == null) {
            setPrefferedKeyExchange(name);
        }
    }

    /**
     * Remove specified key exchange algorithm implementation from
     * algorithm factory list.
     * @param name key exchange algorithm name
     */
    public void removeKeyExchange(String name) {
        m.a((Object) name);
        keyExchanges.remove(name);
    }

    /**
     * Check whether specified key exchange algorithm implementation is in
     * the factory list.
     * @param name key exchange algorithm name
     * @return true if algorithm is known, false otherwise
     */
    public boolean containsKeyExchange(String name) {
        m.a((Object) name);
        return keyExchanges.containsKey(name);
    }

    /**
     * Create new instance of the key exchange algorithm implementation.
     * @param name key exchange algorithm name
     * @param transport Transport instance which we are to attach to
     * @return created KeyExchange instance
     * @throws com.elrorio.inet.ssh.transport.TransportException if
     *         the instance cannot be created
     * @see com.elrorio.inet.ssh.transport.kex.KeyExchange
     */
    public KeyExchange getKeyExchange(String name, Transport transport)
            throws TransportException {
        m.a(containsKeyExchange(name), strings[15] + name);
        Class clazz = (Class) keyExchanges.get(name);
        Class[] types = { Transport.class };
        try {
            KeyExchange kex = (KeyExchange) clazz.getConstructor(types)
                    .newInstance(transport);
            return kex;
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    /**
     * Get currently preffered KeyExchange implementation name.
     * @return KeyExchange implementation name
     */
    public String getPrefferedKeyExchange() {
        return preferredKeyExchange;
    }

    /**
     * Set new preffered key exchange implementation.
     * @param name key exchange name
     * @throws IllegalArgumentException if specified key exchange is not in
     *         the factory list
     */
    public void setPrefferedKeyExchange(String name) {
        m.a(containsKeyExchange(name), strings[15] + name);
        this.preferredKeyExchange = name;
    }

    /**
     * Get list of the auvailable key exchange algorithms.
     * @return list of strings
     */
    public SshNameList getAllKeyExchanges() {

        Set nameSet = keyExchanges.keySet();
        String[] names = (String[]) nameSet.toArray(new String[nameSet.size()]);

        movePreferredFirst(preferredKeyExchange, names);

        return new SshNameList(names);
    }

    /**
     * Add new key format.
     * @param name key format name
     * @param keyFormatClass class implementing KeyFormat interface
     */
    public void addKeyFormat(String name, Class keyFormatClass) {
        m.a((Object) name);
        m.a(keyFormatClass);

        keyFormats.put(name, keyFormatClass);

        if (preferredKeyFormat == null) {
            preferredKeyFormat = name;
        }
    }

    /**
     * Remove specified key format implementation.
     * @param name key format name
     */
    public void removeKeyFormat(String name) {
        m.a((Object) name);
        keyFormats.remove(name);
    }

    /**
     * Check whether specified key format implementation is in
     * the factory list.
     * @param name key format name
     * @return true if keyFormat is known, false otherwise
     */
    public boolean containsKeyFormat(String name) {
        m.a((Object) name);
        return keyFormats.containsKey(name);
    }

    /**
     * Create new instance of the keyFormat algorithm implementation.
     * @param name keyFormat name
     * @return created KeyFormat instance
     * @throws TransportException if the instance cannot be created
     * @see com.elrorio.inet.ssh.transport.keyformat.KeyFormat
     */
    public KeyFormat getKeyFormat(String name) throws TransportException {
        m.a(containsKeyFormat(name), strings[17] + name);
        Class clazz = (Class) keyFormats.get(name);
        try {
            KeyFormat keyFormat = (KeyFormat) clazz.newInstance();
            return keyFormat;
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    /**
     * Set new preffered name for key format.
     * @param name key format id
     * @throws IllegalArgumentException if name is not known
     * @see com.elrorio.inet.ssh.transport.keyformat.KeyFormat
     */
    public void setPrefferedKeyFormat(String name) {
        m.a(containsKeyFormat(name), strings[17] + name);
        this.preferredKeyFormat = name;
    }

    /**
     * Get name of current key format.
     * @return name of the key format
     */
    public String getPrefferedFormat() {
        return preferredKeyFormat;
    }

    /**
     * Get list of the auvailable key formats.
     * @return list of strings
     */
    public SshNameList getAllKeyFormats() {
        Set nameSet = keyFormats.keySet();
        String[] names = (String[]) nameSet.toArray(new String[nameSet.size()]);
        movePreferredFirst(preferredKeyFormat, names);
        return new SshNameList(names);
    }

    /**
     * Add language name to the factory list.
     * @param name language name
     */
    public void addLanguage(String name) {
        m.a((Object) name);
        languages.add(name);

        if (preferredLanguage == null) {
            setPrefferedLanguage(name);
        }
    }

    /**
     * Remove specified language from factory list.
     * @param name language name
     */
    public void removeLanguage(String name) {
        m.a((Object) name);
        languages.remove(name);
    }

    /**
     * Check whether specified language is in the factory list.
     * @param name language name
     * @return true if language is known, false otherwise
     */
    public boolean containsLanguage(String name) {
        m.a((Object) name);
        return languages.contains(name);
    }

    /**
     * Get name of current language.
     * @return name of the language
     */
    public String getPrefferedLanguage() {
        return preferredLanguage;
    }

    /**
     * Set new preffered name for language.
     * @param name language id
     * @throws IllegalArgumentException if name is not known
     */
    public void setPrefferedLanguage(String name) {
        m.a(containsLanguage(name), strings[23] + name);
        this.preferredLanguage = name;
    }

    /**
     * Get list of the auvailable languages.
     * @return list of strings
     */
    public SshNameList getAllLanguages() {
        String[] names = (String[]) languages.toArray(new String[languages
                .size()]);
        movePreferredFirst(preferredLanguage, names);
        return new SshNameList(names);
    }

    /**
     * Add new mapping between ssh key format and implemented key format.
     * Used during key exchange process.
     * @param sshKeyFormat ssh key format id
     * @param keyFormat implemented key format name
     */
    public void addSshKeyFormat(String sshKeyFormat, String keyFormat) {
        m.a((Object) sshKeyFormat);
        m.a((Object) keyFormat);
        sshKeyFormats.put(sshKeyFormat, keyFormat);
    }

    /**
     * Remove specified mapping.
     * @param sshKeyFormat ssh-specific key format id
     */
    public void removeSshKeyFormat(String sshKeyFormat) {
        m.a((Object) sshKeyFormat);
        sshKeyFormats.remove(sshKeyFormat);
    }

    /**
     * Check whether specified mapping is in the factory list.
     * @param sshKeyFormat ssh-specific key format id
     * @return true if mapping is known, false otherwise
     */
    public boolean containsSshKeyFormat(String sshKeyFormat) {
        m.a((Object) sshKeyFormat);

        String mapping = (String) sshKeyFormats.get(sshKeyFormat);

        return mapping != null && containsKeyFormat(mapping);
    }

    /**
     * Get key format using the ssh-sepcific format id.
     * @param sshKeyFormat ssh-specific key format id
     * @return method returns instance of the implemented key format
     * @throws IllegalArgumentException if argument is not in
     *         the list of known ssh-specific mappings
     */
    public KeyFormat getSshKeyFormat(String sshKeyFormat)
            throws TransportException {
        m.a(containsSshKeyFormat(sshKeyFormat), strings[1] + sshKeyFormat);
        return getKeyFormat((String) sshKeyFormats.get(sshKeyFormat));
    }

    /**
     * Creates new SshMsgKexInit message using currently preffered algorithms.
     * @return new SshMsgKexInit message
     * @see com.elrorio.inet.ssh.transport.messages.SshMsgKexInit
     */
    protected SshMsgKexInit createInitMessage() {
        SshMsgKexInit kexInitMessage = new SshMsgKexInit();

        kexInitMessage.setKexAlgorithms(getAllKeyExchanges());
        kexInitMessage.setServerHostKeyAlgorithms(getAllKeyFormats());
        kexInitMessage.setClientServerEncryptionAlgorithms(getAllCiphers());
        kexInitMessage.setServerClientEncryptionAlgorithms(getAllCiphers());
        kexInitMessage.setClientServerMacAlgorithms(getAllMacs());
        kexInitMessage.setServerClientMacAlgorithms(getAllMacs());
        kexInitMessage
                .setClientServerCompressionAlgorithms(getAllCompressions());
        kexInitMessage
                .setServerClientCompressionAlgorithms(getAllCompressions());
        kexInitMessage.setClientServerLnguages(getAllLanguages());
        kexInitMessage.setServerClientLanguages(getAllLanguages());

        return kexInitMessage;
    }

    /**
     * Reset preffered cipher to the 1st one in the list dictionary.
     */
    private static String firstName(Map map) {
        String[] names = (String[]) map.keySet().toArray(new String[0]);
        return (names.length == 0) ? null : names[0];
    }

    private void resetPreferredCipher() {
        Set nameSet = ciphers.keySet();
        String[] names = (String[]) nameSet.toArray(new String[nameSet.size()]);

        if (names.length == 0) {
            preferredCipher = null;
            return;
        }

        preferredCipher = names[0];
    }

    /**
     * Put the specified key in the 1st place of the list.
     * @param preferred key to put on 1st place
     * @param names list of the keys
     */
    private void movePreferredFirst(String preferred, String[] names) {
        if (names.length == 0) {
            return;
        }

        if (preferred == null) {
            return;
        }

        String old = names[0];

        names[0] = preferred;

        for (int i = 1; i < names.length; i++) {
            if (preferred.equals(names[i])) {
                names[i] = old;
                break;
            }
        }
    }

    static String providerOf(AlgorithmFactory algorithmFactory) {
        return algorithmFactory.provider;
    }

    static List getIvlessCiphers() {
        return ivlessCiphers;
    }

    private static char[] toChars(String s) {
        char[] cars = s.toCharArray();

        if (cars.length < 2)
            cars[0] ^= 24;

        return cars;
    }

    private final static String[] strings;

    private static String decode(char[] chars) {
        char[] cs = chars;

        for (int i = 0, n = cs.length; i < n; i++) {
            int m;
            switch (i % 5) {
            case 0:
                m = 75;
                break;
            case 1:
                m = 64;
                break;
            case 2:
                m = 27;
                break;
            case 3:
                m = 29;
                break;
            default:
                m = 24;
                break;
            }
            cs[i] ^= m;
        }

        return new String(cs).intern();
    }

    static {
        strings = new String[24];
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        strings[5] = decode(toChars(""));
        strings[6] = decode(toChars(""));
        strings[7] = decode(toChars(""));
        strings[8] = decode(toChars(""));
        strings[9] = decode(toChars(""));
        strings[10] = decode(toChars(""));
        strings[11] = decode(toChars(""));
        strings[12] = decode(toChars(""));
        strings[13] = decode(toChars(""));
        strings[14] = decode(toChars(""));
        strings[15] = decode(toChars(""));
        strings[16] = decode(toChars(""));
        strings[17] = decode(toChars(""));
        strings[18] = decode(toChars(""));
        strings[19] = decode(toChars(""));
        strings[20] = decode(toChars(""));
        strings[21] = decode(toChars(""));
        strings[22] = decode(toChars(""));
        strings[23] = decode(toChars(""));
    }

}
